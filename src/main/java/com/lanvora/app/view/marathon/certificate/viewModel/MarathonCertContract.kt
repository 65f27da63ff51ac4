/*
 * Defines the certificate screen's state, the events the view sends and the one-off effects it
 * receives back. State holds a loading flag and the loaded certificate bitmap. Navigate events
 * wrap a navigation effect so it can be emitted unchanged.
 */
package com.lanvora.app.view.marathon.certificate.viewModel

import android.graphics.Bitmap

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.viewModel.ViewContract

class MarathonCertContract : ViewContract {
    data class State(
        val loading: Boolean = false,
        val cert: Bitmap? = null
    ) : ViewContract.ViewState

    sealed class Event : ViewContract.ViewEvent {
        object GetCert : Event()
        object ShareCert : Event()
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    sealed class Effect : ViewContract.ViewEffect {
        sealed class Navigation : Effect() {
            object ToCertPreview : Navigation()
            object Back : Navigation()
        }

        sealed class Result : Effect() {
            /**
             * Carries the error along with an optional event, which is null unless one is given.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
            data class ShareImage(val bitmap: Bitmap) : Result()
        }
    }
}
