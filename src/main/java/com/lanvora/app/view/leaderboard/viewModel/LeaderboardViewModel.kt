package com.lanvora.app.view.leaderboard.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.extension.secToMilli
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.model.leaderboard.Leaderboard
import com.lanvora.app.model.leaderboard.Ranking
import com.lanvora.app.repository.leaderboard.ILeaderboardRepository
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Turns leaderboard events into state updates and one-shot effects, merging the signed-in user's
 * marathon data into the loaded rankings.
 */
class LeaderboardViewModel(
    private val leaderboardRepository: ILeaderboardRepository,
    private val userManager: IUserManager,
    private val localeManager: ILocaleManager
) : BaseViewModel<LeaderboardContract.Event, LeaderboardContract.State, LeaderboardContract.Effect>() {

    override fun setInitialState() = LeaderboardContract.State()

    init {
        // Placeholder leaderboards (3 boards with 5 rows each) shown until real data arrives
        state {
            // Initializing starts true so the placeholder rows can be told apart from real data
            // until a load succeeds.
            copy(
                initializing = true,
                leaderboards = (1..3).map { Leaderboard(it) }
                    .map { leaderboard -> leaderboard.copy(ranking = (1..5).map { Ranking(it) }) }
            )
        }
    }

    /**
     * A Navigate event passes its navigation value on as an effect unchanged, without touching
     * state.
     */
    override fun handleEvents(event: LeaderboardContract.Event) {
        when (event) {
            is LeaderboardContract.Event.GetLeaderBoards -> getLeaderboard()
            is LeaderboardContract.Event.Navigate -> sendEffect { event.navigation }
        }
    }

    private fun getLeaderboard() {
        // The repository call suspends inside viewModelScope, so the work is cancelled with the
        // view model.
        viewModelScope.launch {
            state { copy(loading = true) }
            val response = leaderboardRepository.getLeaderboard()
            // Loading and initializing are cleared before the status is checked, so the error
            // branch also leaves initializing false.
            state { copy(loading = false, initializing = false) }
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    // A success with null data changes no boards, so the placeholder boards stay
                    // while initializing is already false.
                    response.data?.let { leaderboards ->
                        val user = userManager.user
                        val boards = leaderboards.map { leaderboard ->
                            leaderboard.ranking?.map {
                                // apply changes each returned Ranking object in place, setting
                                // self only on rows whose userId equals the current user's id.
                                it.apply { it.self = userManager.user.id == it.userId }
                            }?.toMutableList()?.let { rankings ->
                                val foundInRanking = rankings.any { it.self }

                                // The user's marathon counts only for the board whose marathonId
                                // matches it, so other boards get no extra row.
                                val marathon = user.marathon?.takeIf { it.id == leaderboard.marathonId }
                                val submittedRecord = marathon?.records?.firstOrNull { it.status == MarathonStatus.Submitted }

                                // For example, if a board returns 5 rows without the user, and the
                                // user has a Submitted record in that board's marathon, a 6th row
                                // is appended, flagged self and outOfRange. If the user is already
                                // listed, nothing is added.
                                if (marathon != null && !foundInRanking && submittedRecord != null) {
                                    // The name is the entry whose locale matches the current
                                    // language, or an empty string if none does. The submitted
                                    // elapsed time goes through secToMilli.
                                    rankings.add(Ranking(
                                        user.id,
                                        user.name?.firstOrNull { it.locale == localeManager.language }?.message.orEmpty(),
                                        submittedRecord.elapsedTime.secToMilli()).apply {
                                            self = true
                                            outOfRange = true
                                    })
                                }
                                // Boards whose ranking is null are returned as they were received.
                                leaderboard.copy(ranking = rankings)
                            } ?: leaderboard
                        }
                        state { copy(leaderboards = boards) }
                    }
                }
                // The failure effect carries lastEvent along with the error. Statuses other than
                // SUCCESS and ERROR leave state and effects unchanged.
                ApiStatus.ERROR -> sendEffect { LeaderboardContract.Effect.Result.ApiFail(response.error, lastEvent) }
                else -> {}
            }
        }
    }
}
