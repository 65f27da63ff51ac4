/*
 * Declares the event, state and effect types that EventViewModel exchanges with its UI. The state
 * holds a loading flag and two optional content entries, while effects carry either an API failure
 * or a back navigation.
 */
package com.lanvora.app.view.event.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.home.AppContent
import com.lanvora.app.viewModel.ViewContract

class EventContract : ViewContract {

    sealed class Event: ViewContract.ViewEvent {

        object About : Event()
        object Organizer : Event()

        /**
         * Lets the UI ask for navigation through the event path; the view model re-emits the
         * wrapped value as an effect.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    data class State(
        val loading: Boolean = false,
        val aboutTheEvent: AppContent? = null,
        val organizer: AppContent? = null
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Result : Effect() {
            /**
             * Holds the API error, which may be null, and optionally the event that was being
             * handled when the call failed.
             */
            data class ApiFail(
                val error: ApiError?,
                val event: ViewContract.ViewEvent? = null
            ) : Result()
        }

        sealed class Navigation : Effect() {
            object Back : Navigation()
        }
    }
}
