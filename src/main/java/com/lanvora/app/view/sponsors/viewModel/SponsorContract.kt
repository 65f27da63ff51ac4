/*
 * Declares the immutable state, incoming events and outgoing effects that a sponsor view model
 * exchanges through the ViewContract interfaces, with navigation targets and API failures modelled
 * as effects.
 */
package com.lanvora.app.view.sponsors.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.home.AppContent
import com.lanvora.app.model.sponsor.SponsorContent
import com.lanvora.app.model.sponsor.SponsorDetail
import com.lanvora.app.viewModel.ViewContract

class SponsorContract: ViewContract{

    /**
     * Every field has a default, so State() is a non-loading state with no title, list or detail.
     */
    data class State(
        val loading: Boolean = false,
        val titleSponsor: AppContent? = null,
        val sponsors: List<SponsorContent>? = null,
        val detail: SponsorDetail? = null
    ): ViewContract.ViewState

    sealed class Event: ViewContract.ViewEvent {
        data class Navigate(
            val navigation: Effect.Navigation
        ): Event()

        data class Detail(
            val detail: SponsorDetail? = null
        ): Event()
    }

    sealed class Effect: ViewContract.ViewEffect {

        sealed class Navigation : Effect() {
            object Back : Navigation()
            object ToSponsorDetail: Navigation()
        }

        sealed class Result : Effect() {
            /**
             * Both the error and the optional related event may be null.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null): Result()
        }
    }
}
