/*
 * Defines the events, state and effects that a marathon history screen and its view model exchange
 * under ViewContract. Events come in (GetHistory, or Navigate wrapping a navigation effect). State
 * holds the loading flag, three boolean flags and the records. Effects go out as navigation
 * targets or an API failure.
 */
package com.lanvora.app.view.marathon.history.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.viewModel.ViewContract

class MarathonHistoryContract : ViewContract {

    sealed class Event: ViewContract.ViewEvent {
        data class Navigate(val navigation: Effect.Navigation) : Event()

        object GetHistory : Event()
    }

    data class State(
        val loading: Boolean = false,
        val shouldRemindAttempt: Boolean = false,
        val hasCertificate: Boolean = false,
        val canSubmitted: Boolean = false,
        val records: List<MarathonRecord>? = null,
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Navigation : Effect() {
            object Back : Navigation()
            object Finish : Navigation()
            object ToCertificate : Navigation()
            object ToMarathon : Navigation()
            sealed class BottomSheet : Effect() {
                /**
                 * StartRun is a Navigation subtype, so it is handled with the other navigation
                 * effects even though it is nested under BottomSheet.
                 */
                object StartRun : Navigation()
            }

            /**
             * Carries the record id, its order and a route type taken from the summary contract.
             */
            data class ToSummary(
                val recordId: Int,
                val order: Int,
                val route: MarathonSummaryContract.Effect.Route
            ) : Navigation()



        }

        sealed class Result : Effect() {
            /**
             * Holds a nullable ApiError and an optional view event, which is null by default.
             */
            data class ApiFail(
                val error: ApiError?,
                val event: ViewContract.ViewEvent? = null
            ) : Result()
        }


    }
}
