/*
 * Defines the main screen's contract: its view state, the events it accepts and the effects it
 * emits. State holds the signed-in user, portal texts and dates, run-attempt counts and the flags
 * that choose between leaderboard and run history. The State.update extension rebuilds the user-
 * and marathon-derived fields from a User and the current clock, and copies every other field
 * unchanged. Events name requests such as init, logout, home loading and navigation. Effects
 * describe results such as API failure and forced update, plus navigation targets, some of which
 * carry a Route or another Navigation.
 */
package com.lanvora.app.view.main.viewModel

import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.Translation
import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.model.general.User
import com.lanvora.app.viewModel.ViewContract
import java.util.Date

class AppContract : ViewContract {
    /**
     * The defaults describe a signed-out user with no portal data, and both marathon dates default
     * to the moment the State is built.
     */
    data class State(
            val user: User = User.NULL_USER,
            val isLoggedIn: Boolean = false,
            val hasUnreadMessages: Boolean = false,
            val hasCert: Boolean = false,
            // Portal Info
            val loading: Boolean = false,
            val slogan: List<Translation> = emptyList(),
            val period: List<Translation> = emptyList(),
            val headline: List<Translation> = emptyList(),
            val body: List<Translation> = emptyList(),
            val image: String = "",
            val remark: List<Translation> = emptyList(),
            val regulations: List<Translation> = emptyList(),
            val marathonStartAt: Date = Date(),
            val marathonEndAt: Date = Date(),
            // Run data
            val maxAttempts: Int = 0,
            val remainedAttempts: Int = 0,
            val attemptNotStarted: Boolean = false,
            val hasRemainAttempt: Boolean = false,
            val finishedAllAttempt: Boolean = false,
            val recordSubmitted: Boolean = false,
            // Leaderboard data
            val eventNotStart: Boolean = false, //Whether or not the event has started.
            val periodNotStarted: Boolean = false,
            val periodEnded: Boolean = false,
            val showHistory: Boolean = false, // Whether or not to show run history
            val showLeaderboard: Boolean = false

    ) : ViewContract.ViewState

    companion object {
        /**
         * Derives flags from user.marathon, comparing its start and end times against the current
         * time on each call. A null marathon gives periodNotStarted false, periodEnded true (now
         * exceeds 0) and attemptNotStarted true (null equals null). So showLeaderboard becomes
         * true, while hasRemainAttempt and finishedAllAttempt are false. For example, maxQuota 3
         * and remainedQuota 3 give attemptNotStarted true and hasRemainAttempt false;
         * remainedQuota 1 gives hasRemainAttempt true; remainedQuota 0 gives finishedAllAttempt
         * true. eventNotStart is read from the receiver, not recomputed.
         */
        fun State.update(user: User): State {
            // A user counts as logged in only when it differs from the NULL_USER sentinel. hasCert
            // and recordSubmitted both test for any record whose status is Submitted. showHistory
            // is true unless the leaderboard-only case applies and no records exist.
            val hasUser = user != User.NULL_USER
            //user marathon
            val marathon = user.marathon
            //marathon not started
            val periodNotStarted =
                    (marathon?.startAt?.time ?: 0) > Date().time

            //marathon end
            val periodEnded =
                    Date().time > (marathon?.endAt?.time ?: 0)

            //runAttempts not started. remained quota equals max quota
            val attemptNotStarted =
                    marathon?.maxQuota == marathon?.remainedQuota
            //Remaining runs
            val remainedAttempts = marathon?.remainedQuota ?: 0
            //Maximum number of runs
            val maxAttempts = marathon?.maxQuota ?: 0


            //leaderboard-only situations
            val showLeaderboard = !hasUser || periodNotStarted
                    || periodEnded || eventNotStart
                    || attemptNotStarted

            //has records
            val hasRecords =
                    marathon?.records?.isNotEmpty()


            //show history
            val showHistory = showLeaderboard.not() || hasRecords.isTrue()

            // showLeaderboard itself is left unchanged here
            return copy(
                    user = user,
                    isLoggedIn = hasUser,
                    // user has certificate
                    hasCert = marathon?.records?.any { record -> record?.status == MarathonStatus.Submitted }
                            .isTrue(),
                    maxAttempts = maxAttempts,
                    remainedAttempts = remainedAttempts,
                    attemptNotStarted = attemptNotStarted,
                    //that is user still have quota for run.
                    hasRemainAttempt = (marathon?.remainedQuota != 0) && !attemptNotStarted,
                    //that means user finished all runs.
                    finishedAllAttempt = marathon?.remainedQuota == 0,
                    //Whether the record has been submitted or not
                    recordSubmitted = marathon?.records?.firstOrNull { record -> record?.status == MarathonStatus.Submitted } != null,
                    periodNotStarted = periodNotStarted,
                    periodEnded = periodEnded,
                    showHistory = showHistory,
            )
        }
    }

    /**
     * DeepLink and Navigate both wrap a Navigation effect as their payload, and the other events
     * carry no data.
     */
    sealed class Event : ViewContract.ViewEvent {
        object InitApp : Event()
        object Logout : Event()
        object ResetMarathon : Event()
        object GetHome : Event()
        data class DeepLink(val navigation: Effect.Navigation) : Event()
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    sealed class Effect : ViewContract.ViewEffect {
        sealed class Result : Effect() {
            /**
             * error may be null, and event defaults to null but can carry a ViewEvent alongside
             * the error.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
            object Logout : Result()
            object ForceUpdate : Result()
        }

        sealed class Navigation : Effect() {
            enum class Route {
                Login,
                Activation,
                None,
            }

            /**
             * route selects Login, Activation or None as the portal destination.
             */
            data class ToPortal(val route: Route) : Navigation()
            object ToHome : Navigation()
            object ToProfile : Navigation()
            object ToMain : Navigation()

            object ToSettings : Navigation()
            object ToInbox : Navigation()

            object ToRunHistory : Navigation()
            object ToMyCert : Navigation()
            object ToLeaderboard : Navigation()
            object ToSponsors : Navigation()
            object ToRegulations : Navigation()
            object ToEventInfo : Navigation()
            object ToMarathon : Navigation()
            object CloseDrawer : Navigation()
            object ResetMarathon : Navigation()

            object Back : Navigation()

            /**
             * Its two objects extend Navigation rather than BottomSheet, so a when over
             * BottomSheet never matches them, and they are handled as Navigation values.
             */
            sealed class BottomSheet : Effect() {
                object Login : Navigation()
                object StartRun : Navigation()
            }
        }
    }
}
