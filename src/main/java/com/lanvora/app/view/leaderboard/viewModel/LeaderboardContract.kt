/*
 * Holds the state, events and effects for the leaderboard view. State starts as initializing with
 * no leaderboards. Events either ask for the leaderboards or carry a navigation. Effects report an
 * API failure or a navigation.
 */
package com.lanvora.app.view.leaderboard.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.model.leaderboard.Leaderboard
import com.lanvora.app.viewModel.ViewContract

class LeaderboardContract : ViewContract {
    data class State(
        val initializing: Boolean = true,
        val loading: Boolean = false,
        val leaderboards: List<Leaderboard>? = null
    ) : ViewContract.ViewState

    sealed class Event : ViewContract.ViewEvent {
        object GetLeaderBoards : Event()
        /**
         * Wraps an Effect.Navigation, so the same navigation value can be sent as an event.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Result : Effect() {
            /**
             * The error may be null, and the event is null unless it is given.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
        }

        sealed class Navigation : Effect() {
            data class Detail(val data: InboxMessage) : Navigation()
            object Back : Navigation()
        }
    }
}
