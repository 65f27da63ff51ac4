/*
 * Runs one timed marathon attempt: it restores an in-progress attempt on construction, keeps the
 * screen state in step with it on each Tick, starts attempts through the repository, and on
 * finishing turns the recorded points into apply parameters and submits them.
 * userManager.marathonAttempt is the shared record: attempt() creates it, tick reads it and
 * overwrites its counters from the record's text file, and finishRun reads its record id and
 * clears it once the server accepts or rejects the record. finishRun works from viewState, so the
 * locations, times and pace it submits are whatever tick and the running screen last put into
 * state.
 */
package com.lanvora.app.view.marathon.progress.viewModel

import android.graphics.Bitmap
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.hasContent
import com.tormera.app_utils.manager.IFileManager
import com.google.android.gms.maps.model.LatLng
import com.lanvora.app.extension.calculateSplits
import com.lanvora.app.extension.milliToSec
import com.lanvora.app.extension.minToSec
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract.Effect
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract.Event
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract.State
import com.lanvora.app.viewModel.BaseViewModel
import java.io.File
import java.util.Date
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * Turns run Events into State copies and Effects, backed by the user manager, the marathon
 * repository, two file managers, the location manager and the marathon config.
 */
@Suppress("OPT_IN_IS_NOT_ENABLED")
@OptIn(InternalCoroutinesApi::class)
class MarathonViewModel(
    internal val userManager: IUserManager,
    private val marathonRepository: IMarathonRepository,
    private val textFileManager: IFileManager<String?, File?>,
    private val photoFileManager: IFileManager<Bitmap, ByteArray>,
    private val locationManager: ILocationManager,
    private val marathonConfig: IMarathonConfigProvider

) : BaseViewModel<Event, State, Effect>() {

    init {
        // Restores a saved attempt before any event arrives; with no attempt stored nothing
        // happens and the state stays at its defaults.
        tick(true)
    }

    /**
     * Both modes read the record file and recompute elapsed time; init restores the whole run as
     * started but paused, while a plain tick copies the attempt's current counters into state
     * without touching started or isOnGoing.
     */
    private fun tick(init: Boolean) {
        userManager.marathonAttempt?.let { attempt ->
            var distance = attempt.distance
            var activeTime = attempt.activeTime
            var averagePace = attempt.lastAveragePace
            var points = attempt.points
            // The record's text file holds distance, active time, average pace and the points of the run
            textFileManager.read(attempt.recordId.toString())?.hasContent()?.apply {
                split(System.lineSeparator()).hasContent()?.toList()?.let {
                    if (it.size >= 4) {
                        distance = it[0].toDouble()
                        activeTime = it[1].toLong()
                        averagePace = it[2].toFloat()
                        val pointList = mutableListOf<LocationItem>()
                        // Points are separated by "//", and each point is
                        // "lat,lng,accuracy,speed,time,id". A point with fewer fields, or whose lat,
                        // lng, accuracy, time or id does not parse, is dropped. An unparsable speed
                        // becomes 0.
                        it[3].split("//").forEach { locationItem ->
                            locationItem.split(",").takeIf { it.size >= 6 }?.toMutableList()?.apply {
                                this[0].toDoubleOrNull()?.let { lat ->
                                    this[1].toDoubleOrNull()?.let { lng ->
                                        this[2].toFloatOrNull()?.let { acc ->
                                            var speed = this[3].toFloatOrNull() ?: 0F
                                            // Returning to forEach skips only this point, like a
                                            // continue, so the rest of the line still parses.
                                            val time = this[4].toLongOrNull() ?: return@forEach
                                            this[5].toIntOrNull()?.let { id ->
                                                pointList.add(
                                                    LocationItem(
                                                        id = id,
                                                        raw = Location("").apply {
                                                            latitude = lat
                                                            longitude = lng
                                                        },
                                                        activeTime = time,
                                                        speed = speed,
                                                        accuracy = acc,
                                                        distance = 1F,
                                                        bearing = true,
                                                        valid = true
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // groupBy keeps keys in first-seen order, so ids 0,0,1 become two
                        // segments, [p0, p1] and [p2], with each point kept in its file order.
                        val loadedPoints = pointList.groupBy { it.id }.values.map { it.toMutableList() }
                            .toMutableList()
                        userManager.marathonAttempt?.activeTime = activeTime
                        userManager.marathonAttempt?.distance = distance
                        userManager.marathonAttempt?.lastAveragePace = averagePace
                        // The points are only replaced when at least one point parsed, so a file
                        // whose point line is empty or unreadable keeps the attempt's current
                        // points.
                        if (loadedPoints.flatten().isNotEmpty()) {
                            points = loadedPoints
                            userManager.marathonAttempt?.points = loadedPoints
                        }
                    }
                }
            }
            // This is the wall-clock time since start, and remainingTime is what remains until endAt.
            // Example: start 10:00, end 11:00, now 10:20 gives 20 min elapsed and 40 min
            // remaining.
            val elapsedTime = (Date().time - attempt.startAt.time)
            // This turns negative once the clock passes endAt, which the check below treats as an
            // expired run.
            val remainingTime = attempt.endAt.time - attempt.startAt.time - elapsedTime
            attempt.elapsedTime = elapsedTime
            if (init) {
                state {
                    // Appends an empty segment after the restored ones; finishRun drops empty
                    // segments, so this segment adds no data of its own.
                    points.add(mutableListOf())
                    copy(
                        user = userManager.user,
                        started = true,
                        startAt = attempt.startAt,
                        endAt = attempt.endAt,
                        remainingTime = remainingTime,
                        elapsedTime = elapsedTime,
                        activeTime = activeTime,
                        totalDistance = distance,
                        lastTotalDistance = distance,
                        averagePace = averagePace,
                        locations = points,
                        isOnGoing = false,
                        finished = attempt.finished
                    )
                }
            } else {
                state {
                    copy(
                        user = userManager.user,
                        startAt = attempt.startAt,
                        endAt = attempt.endAt,
                        remainingTime = attempt.endAt.time - attempt.startAt.time - attempt.elapsedTime,
                        elapsedTime = attempt.elapsedTime,
                        activeTime = attempt.activeTime,
                        totalDistance = attempt.distance,
                        lastTotalDistance = attempt.distance,
                        currentPace = attempt.lastCurrentPace,
                        averagePace = attempt.lastAveragePace,
                        locations = attempt.points
                    )
                }
            }
            // A live restored attempt comes back as started then paused; a finished or expired one
            // goes straight to FinishRun, and because finishRun marks the state finished, later
            // Ticks stop calling tick.
            if (!attempt.finished && remainingTime > 0) {
                if (init) {
                    sendEffect { Effect.Result.RunStarted }
                    sendEffect { Effect.Result.RunPaused }
                }
            } else {
                event { Event.FinishRun }
            }
        }
    }

    private fun attempt() {
        // On success the returned user and a new MarathonAttempt, built from the record id and the
        // configured maximum duration, become the shared record that tick and finishRun read
        // later.
        viewModelScope.launch {
            state { copy(loading = true) }
            userManager.user.marathon?.id?.let { marathonId ->
                val response = marathonRepository.attempt(marathonId)
                state { copy(loading = false) }
                response.apply {
                    when (status) {
                        ApiStatus.SUCCESS -> {
                            data?.let {
                                userManager.user = it.user
                                userManager.marathonAttempt = MarathonAttempt.init(
                                    it.recordId, it.user, marathonConfig.maxDuration
                                )
                            }
                            // A freshly started run begins live with isOnGoing true, unlike a
                            // restored run, which begins paused.
                            state { copy(started = true, isOnGoing = true) }
                            sendEffect { Effect.Result.RunStarted }
                            sendEffect { Effect.Result.RunResumed }
                        }
                        ApiStatus.ERROR -> {
                            sendEffect { Effect.Result.ApiFail(error, lastEvent) }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    private fun finishRun(forceApply: Boolean) {
        viewModelScope.launch {
            // Everything below reads the state as it was when the coroutine ran; activeTime is
            // reassigned on that state object and the points' speed and distance fields are
            // changed in place.
            with(viewState.value) {
                // Empty segments are dropped and only points that are both bearing and valid are
                // kept before speeds and distances are rebuilt.
                val locations =
                    locations
                        .filter { segment -> segment.isNotEmpty() }
                        .map { segment ->
                            val filteredSegment = segment.filter { location ->
                                location.bearing && location.valid
                            }
                            filteredSegment.forEachIndexed { index, location ->
                                if (index != 0) {
                                    val prev = filteredSegment[index - 1]
                                    val distance = prev.raw.distanceTo(location.raw)
                                    // Speed is metres between consecutive points divided by the
                                    // gap in active time: 50 m over a 10 s gap gives 5 m/s.
                                    location.speed =
                                        distance / (location.activeTime - prev.activeTime).milliToSec()
                                    // A leg faster than maxSpeed counts for no distance: with
                                    // maxSpeed 8, 50 m in 10 s keeps 50, but 100 m in 5 s (20 m/s)
                                    // becomes 0.
                                    location.distance =
                                        if (location.speed <= marathonConfig.maxSpeed) {
                                            distance
                                        } else 0F
                                }
                            }
                            filteredSegment
                        }
                // The last point's active time, capped at the planned window, replaces activeTime:
                // 3,700,000 ms against a 3,600,000 ms window gives 3,600,000; a zero leaves
                // activeTime as it was.
                locations.lastOrNull()?.lastOrNull()?.activeTime?.let { lastActiveTime ->
                    if (lastActiveTime != 0L) {
                        activeTime = minOf(lastActiveTime, endAt!!.time - startAt!!.time)
                    }
                }
                // The submitted elapsed time is capped at maxDuration, and endTime is startTime
                // plus this capped duration rather than the attempt's endAt.
                val duration = minOf(
                    marathonConfig.maxDuration,
                    elapsedTime
                ).milliToSec()
                // Without a stored attempt the params carry -1 as the record id.
                val attemptId = userManager.marathonAttempt?.recordId ?: -1
                val startTime = startAt!!.time.milliToSec()
                val endTime =
                    (startTime + duration)
                val activeDuration = activeTime.milliToSec()
                val averagePaceSeconds = averagePace.minToSec()
                val distance = totalDistance.toLong()
                // Splits use the user's marathon distance, or 0 when the user has no marathon, and
                // the same maxSpeed limit as above.
                val splits = locations.calculateSplits(
                    (userManager.user.marathon?.distance ?: 0).toInt(),
                    marathonConfig.maxSpeed
                )
                // Latitude and longitude extremes are taken separately across all points, so (1,5)
                // and (3,2) give "3.0,5.0|1.0,2.0"; with no points the bounds are an empty string.
                val bounds =
                    locations.takeIf { it.any { segment -> segment.isNotEmpty() } }?.let {
                        val latitudes = locations.flatten().map { item -> item.raw.latitude }
                        val longitudes = locations.flatten().map { item -> item.raw.longitude }
                        val max = LatLng(latitudes.maxOrNull() ?: 0.0, longitudes.maxOrNull() ?: 0.0)
                        val min = LatLng(latitudes.minOrNull() ?: 0.0, longitudes.minOrNull() ?: 0.0)
                        "${max.latitude},${max.longitude}|${min.latitude},${min.longitude}"
                    } ?: ""
                // Each point becomes "lat,lng,distance,speed,seconds,segment" on its own line; the
                // segment number counts only the non-empty segments kept above, so it runs 0, 1, 2
                // without gaps.
                val coordinates =
                    locations.mapIndexed { index, segment ->
                        segment.joinToString(System.lineSeparator()) {
                            "${it.raw.latitude}," +
                                "${it.raw.longitude}," +
                                "${it.distance}," +
                                "${it.speed}," +
                                "${it.activeTime.milliToSec()}," +
                                "$index"
                        } + System.lineSeparator()
                    }.joinToString("")
                val applyParams = MarathonApplyParams(
                    recordId = attemptId,
                    startAt = startTime,
                    endAt = endTime,
                    activeTime = activeDuration,
                    elapsedTime = duration,
                    averagePace = averagePaceSeconds,
                    distance = distance,
                    splits = splits,
                    bounds = bounds,
                    locations = coordinates
                )

                // The state is marked finished before the request, so Tick events stop calling
                // tick while it runs, and they still stay stopped if the request fails.
                state { copy(loading = true, isOnGoing = false, finished = true) }
                val response = if (forceApply) {
                    marathonRepository.forceApply(applyParams)
                } else {
                    marathonRepository.apply(applyParams)
                }
                state { copy(loading = false) }
                response.apply {
                    when (status) {
                        ApiStatus.SUCCESS -> {
                            // RunFinished reads the record id through !!, so it must be sent
                            // before marathonAttempt is cleared on the next line.
                            sendEffect { Effect.Result.RunFinished(userManager.marathonAttempt!!.recordId) }
                            userManager.marathonAttempt = null
                            state { setInitialState() }
                        }
                        ApiStatus.ERROR -> {
                            sendEffect { Effect.Result.ApiFail(error, lastEvent) }
                            // A record the server reports as INVALID_RECORD_ID is closed like a
                            // success: the attempt is cleared and the state reset, so a later tick
                            // finds no attempt to finish again.
                            if (error?.error?.key == "INVALID_RECORD_ID") {
                                sendEffect {
                                    Effect.Result.RunFinished(
                                        userManager.marathonAttempt!!.recordId
                                    )
                                }
                                userManager.marathonAttempt = null
                                state { setInitialState() }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The default State is what a successful or rejected finish resets the screen to.
     */
    override fun setInitialState() = State()

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.Tick -> {
                // Once a run is finished no more ticks run, so nothing restores or re-submits it.
                if (!viewState.value.finished) {
                    tick(false)
                }
            }
            is Event.StartCountDown -> {
                sendEffect { Effect.Result.CountDown }
            }
            is Event.StartRun -> {
                // Starting goes through the repository; the run only becomes live when attempt()
                // succeeds.
                attempt()
            }
            is Event.FinishRun -> {
                finishRun(false)
            }
            is Event.ForceFinishRun -> {
                finishRun(true)
            }
            is Event.PauseRun -> {
                // Pausing only changes isOnGoing; elapsed time keeps growing because tick measures
                // it from the wall clock against startAt.
                state { copy(started = true, isOnGoing = false) }
                sendEffect { Effect.Result.RunPaused }
            }
            is Event.ResumeRun -> {
                // Without location permission the run is not resumed and the state is left
                // unchanged; only the permission dialog is requested.
                if (!locationManager.isLocationPermissionGranted()) {
                    sendEffect { Effect.Navigation.Dialog.AskPermission }
                } else {
                    state { copy(started = true, isOnGoing = true) }
                    sendEffect { Effect.Result.RunResumed }
                }
            }
            is Event.SavePhoto -> {
                // Each photo is stored under the current time in milliseconds, so two photos saved
                // in the same millisecond share one name.
                photoFileManager.write(System.currentTimeMillis().toString(), event.photo)
            }
            is Event.Navigate -> {
                // The event's navigation effect is sent on as it is.
                sendEffect { event.navigation }
            }
        }
    }
}
