/*
 * Loads the summary of a recorded marathon run, turns it into screen state and lets the user
 * submit that record. handleEvents routes each event either to getSummary or submit, or straight
 * to a one-off effect. getSummary fills State from the repository result, combined with the
 * current user's marathon settings and the configured max speed. submit reuses the id that
 * getSummary stored, so a Submit only targets the right record after a GetSummary has succeeded.
 * Either API call that fails is reported as an ApiFail effect carrying the error and lastEvent.
 */
package com.lanvora.app.view.marathon.summary.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.google.android.gms.maps.model.LatLng
import com.lanvora.app.extension.calculateSplits
import com.lanvora.app.extension.meterToKm
import com.lanvora.app.extension.round
import com.lanvora.app.extension.secToMilli
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Event
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import java.util.Date

@OptIn(InternalCoroutinesApi::class)
class MarathonSummaryViewModel(private val userManager: IUserManager,
                               private val marathonConfigProvider: IMarathonConfigProvider,
                               private val marathonRepository: IMarathonRepository) : BaseViewModel<Event, State, Effect>() {
    /**
     * route, canSubmit and order come from the GetSummary event; when order is 0 the attempt
     * number is derived from the quotas instead.
     */
    private fun getSummary(recordId: Int, order: Int, canSubmit: Boolean, route: Effect.Route) {
        viewModelScope.launch {
            state {
                copy(initializing = true)
            }

            val dataResource = marathonRepository.getSummary(recordId)

            // initializing is cleared before the status check, so it is reset on success and on
            // error alike.
            state {
                copy(initializing = false)
            }

            val marathon = userManager.user.marathon
            when (dataResource.status) {
                ApiStatus.SUCCESS -> {
                    // A SUCCESS with null data changes nothing beyond the initializing flag.
                    dataResource.data?.let {
                        // The first argument is the required distance divided by 5, passed through
                        // meterToKm and truncated with toInt; a user without a marathon gives 0.
                        val polylinePoints = it.polylinePoints(((userManager.user.marathon?.distance?.toFloat() ?: 0f) / 5f).meterToKm().toInt(), marathonConfigProvider.maxSpeed)
                        // Latitudes and longitudes from every segment are flattened together so
                        // the map bounds below span the whole route.
                        val lats = polylinePoints.
                            flatMap { it.map{ it.raw.latitude }}

                        val lngs = polylinePoints
                            .flatMap { it.map{ it.raw.longitude }}

                        state {
                            // currentAttempt example: with order 0, maxQuota 3 and remainedQuota
                            // 1, it becomes 3 - 1 = 2. success covers both Success and Submitted,
                            // but submitEnabled needs canSubmit plus a Success that is not yet
                            // Submitted. The footer shows whenever submitting is allowed or the
                            // screen was opened from FinishRun. The bounds are null when there are
                            // no polyline points.
                            copy(
                                id = it.id,
                                route = route,
                                startAt = Date(it.startAt.secToMilli()),
                                endAt = Date(it.endAt.secToMilli()),
                                activeTime = it.activeTime.secToMilli(),
                                elapsedTime = it.elapsedTime.secToMilli(),
                                averagePace = it.averagePace.secToMilli(),
                                requiredDistance = userManager.user.marathon?.distance ?: 0.0,
                                distance = it.distance.toDouble(),
                                address = it.address ?: listOf(),
                                splits = it.getLocations().calculateSplits((userManager.user.marathon?.distance ?: 0).toInt(),
                                    marathonConfigProvider.maxSpeed).let { splits ->
                                    splits.mapIndexed { index, it  ->
                                        // the last split keeps its partial distance, the others are rounded down to whole kilometres
                                        if(index == splits.size - 1) {
                                            it.copy(meter = it.meter, time = it.time.secToMilli(), pace = it.pace.secToMilli())
                                        } else {
                                            it.copy(meter = ((it.meter / 1000) * 1000), time = it.time.secToMilli(), pace = it.pace.secToMilli())
                                        }


                                    }
                                },
                                weather = it.weather,
                                temperature = it.temperature?.round(1)?.toDouble(),
                                humidity = it.humidity?.round(1)?.toDouble(),
                                remainedAttempt = marathon?.remainedQuota ?: 0,
                                currentAttempt = if(order == 0) (marathon?.maxQuota ?: 0) - (marathon?.remainedQuota ?: 0) else order,
                                maxAttempt = marathon?.maxQuota ?: 0,
                                marathon = userManager.user.marathon?.name ?: listOf(),
                                maxLatLng = createLatLng(lats.maxOrNull(), lngs.maxOrNull()),
                                minLatLng = createLatLng(lats.minOrNull(), lngs.minOrNull()),
                                polylinePoints = polylinePoints,
                                success = it.status == MarathonStatus.Success || it.status == MarathonStatus.Submitted,
                                submitted = it.status == MarathonStatus.Submitted,
                                submitEnabled = canSubmit && it.status == MarathonStatus.Success,
                                historyEnabled = route == Effect.Route.FinishRun,
                                footerEnabled = canSubmit || route == Effect.Route.FinishRun
                            )
                        }
                    }
                }

                // The error effect carries lastEvent alongside the error.
                ApiStatus.ERROR -> {
                    sendEffect {
                        Effect.Result.ApiFail(dataResource.error, lastEvent)
                    }
                }
            }
        }
    }

    private fun submit() {
        viewModelScope.launch {
            state {
                copy(loading = true)
            }

            // Sends the id held in state; before a successful GetSummary this is whatever State()
            // defaults to.
            val submitResource = marathonRepository.submit(viewState.value.id)

            state {
                copy(loading = false)
            }

            when (submitResource.status) {
                ApiStatus.SUCCESS -> {
                    // A SUCCESS without data leaves the submit flags as they were.
                    if (submitResource.data != null) {
                        state {
                            // Turning off submitEnabled and footerEnabled hides the submit action
                            // once the record is accepted.
                            copy(success = true, submitted = true, submitEnabled = false, footerEnabled = false)
                        }
                    }
                }

                ApiStatus.ERROR -> {
                    sendEffect {
                        Effect.Result.ApiFail(submitResource.error, lastEvent)
                    }
                }
            }
        }
    }

    /**
     * Returns null if either coordinate is null, which happens when the lists passed in are empty.
     */
    private fun createLatLng(lat: Double?, lng: Double?): LatLng? {
        return if(lat != null && lng != null) {
            LatLng(lat, lng)
        } else null
    }

    override fun setInitialState() = State()

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.GetSummary -> {
                getSummary(event.recordId, event.order, event.canSubmit, event.route)
            }

            is Event.Submit -> {
                submit()
            }

            is Event.SetShareImage -> {
               // The image is stored before the Share navigation effect goes out, so the screen
               // that reacts to it can read shareImage from state.
               state {
                   copy(shareImage = event.image)
               }
                sendEffect { Effect.Navigation.Share }
            }

            is Event.Share -> {
                // Uses the image carried by this event, not the one stored by SetShareImage.
                sendEffect { Effect.Result.ShareImage(event.image) }
            }

            is Event.Navigate -> {
                // The navigation effect is forwarded exactly as the event supplied it.
                sendEffect { event.navigation }
            }
        }
    }
}
