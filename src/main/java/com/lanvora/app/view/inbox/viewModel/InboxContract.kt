/*
 * Holds the state, one-off effects and incoming events passed between the inbox screens and their
 * view model. Navigate wraps a Navigation effect so a screen can ask for Detail or Back. ApiFail
 * carries an optional ApiError and the event that failed.
 */
package com.lanvora.app.view.inbox.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.viewModel.ViewContract

class InboxContract : ViewContract {

    /**
     * messages has no default, so every State must be given a list; initializing starts true.
     */
    data class State(
        val initializing: Boolean = true,
        val loading: Boolean = false,
        val messages: List<InboxMessage>,
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Navigation : Effect() {
            data class Detail(val data: InboxMessage) : Navigation()
            object Back : Navigation()
        }

        sealed class Result : Effect() {
            /**
             * event stays null when no event is linked to the failure.
             */
            data class ApiFail(
                val error : ApiError?,
                val event: ViewContract.ViewEvent? = null
            ) : Result()
        }
    }

    sealed class Event : ViewContract.ViewEvent {

        data class Navigate(val navigation: Effect.Navigation) : Event()
        object GetInboxMessages : Event()
        data class MarkAsRead(val inboxId: Int) : Event()
    }
}
