/*
 * Defines the messages for the marathon summary screen: events flow in from the view, one
 * immutable State describes what to render, and Effects carry one-off results and navigation out.
 * GetSummary and Navigate embed Effect types, so events and effects share the Route and Navigation
 * hierarchies. No logic lives here, and producers change the screen by copying State.
 */
package com.lanvora.app.view.marathon.summary.viewModel

import android.graphics.Bitmap
import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.Translation
import com.google.android.gms.maps.model.LatLng
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.model.marathon.MarathonSplit
import com.lanvora.app.viewModel.ViewContract
import java.util.Date

class MarathonSummaryContract : ViewContract {

    sealed class Event : ViewContract.ViewEvent {
        /**
         * Requests one record's summary. order and canSubmit default to 0 and false, so a caller
         * may pass just recordId and route.
         */
        data class GetSummary(
            val recordId: Int,
            val order: Int = 0,
            val canSubmit: Boolean = false,
            val route: Effect.Route
        ) : Event()

        object Submit : Event()
        data class Navigate(val navigation: Effect.Navigation) : Event()
        data class Share(val image: Bitmap) : Event()
        data class SetShareImage(val image: Bitmap) : Event()
    }

    /**
     * Every field has a default, so State() is the screen before any summary loads: initializing
     * is true and every other flag is false. markerPoints and polylinePoints are mutable lists,
     * and copy() shares them with the previous State. polylinePoints starts with one empty inner
     * list, not an empty outer one.
     */
    data class State(
        val id: Int = -1,
        val route: Effect.Route = Effect.Route.None,
        val startAt: Date = Date(),
        val endAt: Date = Date(),
        val activeTime: Long = 0L,
        val elapsedTime: Long = 0L,
        val averagePace: Long = 0L,
        val requiredDistance: Double = 0.0,
        val distance: Double = 0.0,
        val address: List<Translation> = emptyList(),
        val splits: List<MarathonSplit> = emptyList(),
        val weather: String? = null,
        val temperature: Double? = null,
        val humidity: Double? = null,
        val remainedAttempt: Int = 4,
        val currentAttempt: Int = 0,
        val maxAttempt: Int = 5,
        val marathon: List<Translation> = emptyList(),
        val maxLatLng: LatLng? = null,
        val minLatLng: LatLng? = null,
        val markerPoints: MutableList<LocationItem> = arrayListOf(),
        val polylinePoints: MutableList<MutableList<LocationItem>> = mutableListOf(arrayListOf()),
        val initializing: Boolean = true,
        val loading: Boolean = false,
        val success: Boolean = false,
        val submitted: Boolean = false,
        val submitEnabled: Boolean = false,
        val historyEnabled: Boolean = false,
        val footerEnabled: Boolean = false,
        val shareImage: Bitmap? = null,
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {
        sealed class Result : Effect() {
            /**
             * Both error and event may be null, so handlers must cope with either being absent.
             */
            data class ApiFail(
                val error: ApiError?,
                val event: ViewContract.ViewEvent? = null
            ) : Result()

            data class ShareImage(val bitmap: Bitmap) : Effect()
        }

        sealed class Navigation : Effect() {
            object Back : Navigation()
            object Finish : Navigation()
            object History : Navigation()
            object Share : Navigation()

            sealed class BottomSheet : Navigation() {
                object Submit : Navigation()
            }
        }

        /**
         * Stored as State.route, where None is the default, while GetSummary has no default and
         * needs it passed explicitly.
         */
        enum class Route {
            History,
            FinishRun,
            None
        }
    }
}
