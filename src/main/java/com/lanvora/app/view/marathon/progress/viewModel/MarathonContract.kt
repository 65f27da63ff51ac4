/*
 * Declares the inputs, screen state and one-off outputs for the marathon run screen through the
 * shared view contract. Event values carry user and timer actions in, State holds the run's
 * timing, distance, pace and location data, and Effect values report results or request
 * navigation.
 */
package com.lanvora.app.view.marathon.progress.viewModel

import android.graphics.Bitmap
import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.general.User
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.viewModel.ViewContract
import java.util.Date

class MarathonContract : ViewContract {

    sealed class Event : ViewContract.ViewEvent {
        object Tick : Event()

        data class SavePhoto(val photo: Bitmap) : Event()

        object StartCountDown : Event()

        object StartRun : Event()

        object ResumeRun : Event()

        object PauseRun : Event()

        object FinishRun : Event()

        object ForceFinishRun : Event()

        /**
         * Wraps a Navigation effect, so any navigation target can be requested as an event.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    data class State(
        var countDown: Int = 3,
        val loading: Boolean = false,
        var user: User? = null,
        var started: Boolean = false,
        var startAt: Date? = null,
        var endAt: Date? = null,
        var remainingTime: Long = 0,
        var elapsedTime: Long = 0,
        var activeTime: Long = 0,
        var totalDistance: Double = 0.0,
        var lastTotalDistance: Double = 0.0,
        var currentPace: Float = 0f,
        var averagePace: Float = 0f,
        var locations: MutableList<MutableList<LocationItem>> = mutableListOf(mutableListOf()),
        var lastValidLocations: MutableList<LocationItem> = mutableListOf(),
        var isOnGoing: Boolean = false,
        var finished: Boolean = false,
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Result : Effect() {
            /**
             * Besides the error, can hold the event it belongs to.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Effect()
            data class RunFinished(val id: Int) : Effect()
            /**
             * Extends Navigation rather than Result, so a match on Navigation also catches it, as
             * with RunPaused and RunResumed.
             */
            object RunStarted : Navigation()
            object CountDown : Effect()
            object RunPaused: Navigation()
            object RunResumed: Navigation()
        }

        sealed class Navigation : Effect() {
            object Marathon : Navigation()

            object Finish : Navigation()

            object Settings : Navigation()

            sealed class Dialog : Navigation() {
                /**
                 * Extends Navigation directly, not Dialog.
                 */
                object AskPermission : Navigation()
            }

            sealed class BottomSheet: Navigation(){
                object FinishRun : Navigation()
            }
        }
    }
}
