/*
 * A foreground service that tracks one timed run attempt. Raw fixes from the location manager are
 * filtered by accuracy, speed and bearing spread, and a main-thread timer then advances elapsed
 * and active time every second. On each tick it recomputes distance and pace, and ends the attempt
 * at a distance limit or when the time window runs out. Every change goes through state(), which
 * updates the Compose state and also writes the result to a text file and back onto the user's
 * current attempt. Start commands with action "pause" or "resume" toggle tracking, and any other
 * action starts the tracking once.
 */
package com.lanvora.app.service

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tormera.app_utils.extension.toDate
import com.tormera.app_utils.manager.IFileManager
import com.tormera.app_utils.manager.ILocaleManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvora.app.R
import com.lanvora.app.application.MainApplication
import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.extension.formatToDateTime
import com.lanvora.app.extension.standardDeviation
import com.lanvora.app.extension.toDistance
import com.lanvora.app.extension.toTime
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.manager.base.NewLocationCallback
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.MainActivity
import java.io.File
import java.util.Date
import java.util.Locale
import kotlin.math.min
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class LocationService : Service(), KoinComponent {

    /**
     * Times are in milliseconds and distances in meters. locations holds one segment per resumed
     * stretch, because resume() appends a new empty list. lastValidLocations keeps the latest
     * checkpoint window that passed the bearing test, and tick() uses it to compute the current
     * pace.
     */
    data class LocationState(
        var started: Boolean = false,
        var startAt: Date? = null,
        var endAt: Date? = null,
        var elapsedTime: Long = 0,
        var remainingTime: Long = 0,
        var activeTime: Long = 0,
        var totalDistance: Double = 0.0,
        var lastTotalDistance: Double = 0.0,
        var currentPace: Float = 0f,
        var averagePace: Float = 0f,
        var isOnGoing: Boolean = false,
        var finished: Boolean = false,
        var locations: MutableList<MutableList<LocationItem>> = mutableListOf(),
        var lastValidLocations: MutableList<LocationItem> = mutableListOf()
    )

    /**
     * The Handler runs on the main looper, and each start() posts the runnable once after
     * delayMillis. To get a repeating timer, the runnable must call start() again, as runTimer's
     * runnable does. isRunning is true only while such a message is still pending.
     */
    class MarathonTimer(
        private val delayMillis: Long = 1000L,
        private val runnable: Runnable,
    ) : Handler(Looper.getMainLooper()) {
        private val id = 999

        val isRunning: Boolean get() = hasMessages(id)

        fun start(): Boolean {
            // Message.obtain(handler, runnable) sets the runnable as the message callback, so it
            // runs instead of handleMessage. Tagging the message with a fixed what lets stop() and
            // isRunning find only these messages.
            val msg = Message.obtain(this, runnable)
            msg.what = id
            return sendMessageDelayed(msg, delayMillis)
        }

        fun stop() {
            removeMessages(id)
        }
    }

    private val config by inject<IMarathonConfigProvider>()
    private val locationManager by inject<ILocationManager>()
    /**
     * The named qualifier picks the text-file binding of the generic file manager, and state()
     * uses it for persistence.
     */
    private val textFileManager by inject<IFileManager<String?, File?>>(named(MainApplication.FileText))
    private val localeManager by inject<ILocaleManager>()
    private val userManager by inject<IUserManager>()
    private val appConstProvider by inject<IAppConstProvider>()
    private val notificationService by inject<INotificationService>()

    /**
     * Guards startService() so that repeated start commands do not register another location
     * callback or start a second timer chain.
     */
    private var isStarted = false

    /**
     * Lazy initialisation lets the runnable refer to runTimer itself. Re-arming after each tick
     * gives a loop of about one second, and tick() always runs on the main thread.
     */
    private val runTimer: MarathonTimer by lazy {
        MarathonTimer(runnable = {
            tick()
            runTimer.start()
        })
    }

    /**
     * Only state() assigns this holder, so every update is also persisted.
     */
    private val _viewState = mutableStateOf(LocationState())
    private val viewState: State<LocationState> = _viewState

    /**
     * Restores counters from a saved attempt when the service object is built. remainingTime is
     * the window length minus elapsed time, e.g. a 7,200,000 ms window with 600,000 ms elapsed
     * gives 6,600,000.
     */
    init {
        userManager.marathonAttempt?.also { attempt ->
            state {
                it.copy(
                    startAt = attempt.startAt,
                    endAt = attempt.endAt,
                    elapsedTime = attempt.elapsedTime,
                    remainingTime = attempt.endAt.time - attempt.startAt.time - attempt.elapsedTime,
                    activeTime = attempt.activeTime,
                    totalDistance = attempt.distance,
                    lastTotalDistance = attempt.distance,
                    locations = attempt.points
                )
            }
            Log.i(
                "**",
                "Location service started:".plus(System.lineSeparator()).plus("start: ").plus(
                    attempt.startAt.formatToDateTime(
                        Locale.ENGLISH
                    )
                ).plus(System.lineSeparator()).plus("end: ").plus(
                    attempt.endAt.formatToDateTime(
                        Locale.ENGLISH
                    )
                ).plus(System.lineSeparator()).plus("active time: ").plus(
                    attempt.activeTime.toTime()
                ).plus(System.lineSeparator()).plus("distance: ").plus(
                    attempt.distance.toDistance()
                ).plus(System.lineSeparator()).plus("-----------------------------------------------------------")
            )
        }
    }

    // Applies the reducer, then persists the result to the attempt's text file and the attempt itself
    private fun state(newState: (LocationState) -> LocationState) {
        // The reducer first runs on the current value to update the holder.
        _viewState.value = newState(viewState.value)
        userManager.marathonAttempt?.also { attempt ->
            val s = newState(viewState.value)
            // The file is keyed by the attempt's recordId. It holds total distance, active time
            // and average pace on separate lines, then every point as
            // lat,lng,distance,speed,activeTime,segmentIndex. Points are joined by "//" both
            // inside and across segments, so the trailing index is what tells segments apart.
            textFileManager.write(
                attempt.recordId.toString(),
                s.totalDistance.toString().plus(System.lineSeparator()).plus(s.activeTime).plus(
                    System.lineSeparator()
                ).plus(s.averagePace)
                .plus(System.lineSeparator()).plus(
                    s.locations.mapIndexed { locationsIndex, items ->
                        items.joinToString("//") {
                            it.raw.latitude.toString().plus(",")
                                .plus(it.raw.longitude).plus(",").plus(it.distance)
                                .plus(",")
                                .plus(it.speed).plus(",").plus(
                                    it.activeTime
                                ).plus(",").plus(locationsIndex)
                        }
                    }.joinToString("//")
                ),
            )
            // If startAt or endAt is null, state() returns here, after the file write but before
            // any attempt field changes.
            attempt.startAt = s.startAt ?: return
            attempt.endAt = s.endAt ?: return
            attempt.activeTime = s.activeTime
            attempt.elapsedTime = s.elapsedTime
            attempt.distance = s.totalDistance
            attempt.lastAveragePace = s.averagePace
            attempt.lastCurrentPace = s.currentPace
            attempt.points = s.locations
            attempt.finished = s.finished
            // The mutated attempt is assigned back to userManager, so the attempt object and the
            // file stay in step.
            userManager.marathonAttempt = attempt
        }
    }

    /**
     * A getter, so each read builds a fresh notification showing the current total distance. The
     * marathon name is the entry matching the current language, or blank when none matches.
     */
    private val notification: Notification
        get() = notificationService.createNotification(
            appConstProvider.KEY_NOTIFICATION_RUN_CHANNEL_ID,
            appConstProvider.KEY_NOTIFICATION_RUN_ONGOING_ID,
            localeManager.string(R.string.app_name),
            localeManager.string(
                R.string.alert_virtual_run_android_notification,
                userManager.user.marathon?.name?.find {
                    it.locale == localeManager.language
                }?.message ?: "",
                viewState.value.totalDistance.toDistance()
            ),
            true,
            Intent(this, MainActivity::class.java)
        )

    /**
     * Same restore as the init block, run again in startService() just before resume(), so the
     * state reflects the attempt as saved at start time.
     */
    private fun init() {
        userManager.marathonAttempt?.also { attempt ->
            state {
                it.copy(
                    startAt = attempt.startAt,
                    endAt = attempt.endAt,
                    elapsedTime = attempt.elapsedTime,
                    remainingTime = attempt.endAt.time - attempt.startAt.time - attempt.elapsedTime,
                    activeTime = attempt.activeTime,
                    totalDistance = attempt.distance,
                    lastTotalDistance = attempt.distance,
                    locations = attempt.points
                )
            }
        }
    }

    private fun newLocation(location: Location) {
        Log.i(
            "**",
            System.lineSeparator().plus("New raw location:").plus(System.lineSeparator()).plus("longitude: ")
                .plus(location.longitude).plus(System.lineSeparator()).plus("latitude: ").plus(
                    location.latitude
                ).plus(System.lineSeparator()).plus("accuracy: ").plus(location.accuracy)
                .plus(System.lineSeparator()).plus("speed: ").plus(location.speed).plus(
                    System.lineSeparator()
                ).plus("-----------------------------------------------------------")
        )
        // A fix is added only when a segment exists, so fixes arriving before the first resume()
        // are dropped.
        viewState.value.locations.lastOrNull()?.also { trackPoints ->
            val item = trackPoints.lastOrNull { it.valid }?.let { lastValidPoint ->
                val time = location.time.toDate()
                // distanceTo returns meters, and speed is meters per second between fix
                // timestamps, e.g. 20 m over 5 s gives 4 m/s. A zero time gap with nonzero
                // distance gives an infinite speed, which fails the maxSpeed test.
                val distance = location.distanceTo(lastValidPoint.raw)
                val speed = when {
                    distance == 0f -> 0f
                    else -> distance / ((time.time - lastValidPoint.raw.time) / 1000f)
                }
                // A fix is valid only when its accuracy radius is within maxAccuracy and its speed
                // lies in (minSpeed, maxSpeed].
                val accuracyOk = location.accuracy <= config.maxAccuracy
                val speedOk = speed <= config.maxSpeed && speed > config.minSpeed
                LocationItem(
                    -1,
                    location,
                    viewState.value.activeTime,
                    speed,
                    distance,
                    location.accuracy,
                    accuracyOk && speedOk
                )
            }
            // When the segment has no valid point yet, the fix is stored as a valid starting point
            // with zero speed and distance.
            trackPoints.add(
                item ?: LocationItem(
                    -1,
                    location,
                    viewState.value.activeTime,
                    0f,
                    0f,
                    location.accuracy,
                    true,
                    true
                )
            )
            // Takes the last checkPoint fixes and keeps the valid ones. The size test therefore
            // passes only when every one of those fixes is valid.
            val lastCheckPoints = trackPoints.takeLast(config.checkPoint).filter { it.valid }
            if (lastCheckPoints.size == config.checkPoint) {
                // Each bearing points to the next checkpoint. The last point is paired with itself
                // by min(), and that self-bearing is removed by the zero filter, as is any exact
                // 0° bearing.
                val bearings = ArrayList<Float>(lastCheckPoints.size).apply {
                    lastCheckPoints.forEachIndexed { index, trackPoint ->
                        add(
                            trackPoint.raw.bearingTo(
                                lastCheckPoints[min(
                                    index + 1,
                                    lastCheckPoints.size - 1
                                )].raw
                            )
                        )
                    }
                }.filter { it != 0F }
                val bearingSD = bearings.toFloatArray().standardDeviation()
                // The spread of bearings must be positive and at most maxBearingSD, so a window
                // where every bearing is identical is rejected.
                val bearingOk = bearingSD > 0 && bearingSD <= config.maxBearingSD
                if (bearingOk) {
                    // Only points marked here with bearing, and also valid, count toward distance
                    // in tick(). The window also becomes the source for the current pace.
                    lastCheckPoints.forEach { it.bearing = true }
                    state {
                        it.copy(
                            lastValidLocations = lastCheckPoints.toMutableList()
                        )
                    }
                }
            }
            // trackPoints was changed in place, so this re-sets the same list to have state()
            // persist it.
            state { it.copy(locations = viewState.value.locations) }
        }
    }

    private fun pause() {
        state {
            it.copy(
                isOnGoing = false
            )
        }
        // Location updates stop, but the timer keeps running, so elapsed time still advances while
        // paused.
        when (locationManager.isTracking) {
            true -> locationManager.stop()
            false -> {}
        }
    }

    /**
     * Drops empty segments and opens a fresh one, so repeated resumes without any fixes do not
     * pile up empty lists. Clearing lastValidLocations restarts the checkpoint window for the new
     * stretch.
     */
    private fun resume() {
        state {
            it.copy(
                started = true,
                isOnGoing = true,
                locations = it.locations.filter { positions ->
                    positions.size != 0
                }.toMutableList().also { positions ->
                    positions.add(mutableListOf())
                },
                lastValidLocations = mutableListOf()
            )
        }
        // Starts location updates only if they are not already running.
        when (locationManager.isTracking) {
            true -> {}
            false -> locationManager.start()
        }
    }

    /**
     * The callback is registered before resume() starts location updates. init() restores the
     * counters first, so resume() builds on the saved segments.
     */
    private fun startService() {
        if (isStarted) return
        isStarted = true
        locationManager.registerLocationCallback(object : NewLocationCallback {
            override fun onNewLocation(location: Location) {
                newLocation(location)
            }
        })
        init()
        resume()
        runTimer.start()
        // Called again so the ongoing notification is refreshed with the restored distance.
        startForeground(appConstProvider.KEY_NOTIFICATION_RUN_ONGOING_ID, notification)
    }

    /**
     * Stops updates and the timer and clears the guard, so a later start command would register a
     * new callback. The Service and its notification stay up.
     */
    private fun stopService() {
        locationManager.stop()
        runTimer.stop()
        this.isStarted = false
    }

    private fun tick() {
        viewState.value.also {
            // `or` evaluates both sides. Ticks do nothing before the first resume() or after the
            // attempt has finished.
            if (!it.started or it.finished) return
            // `it` is the snapshot from before this tick, and every later read of `it` sees values
            // from before any update in this call.
            val newElapsedTime = it.elapsedTime.plus(1000L)
            var isMaxDistance = false
            state { state ->
                state.copy(
                    elapsedTime = newElapsedTime,
                    remainingTime = it.endAt!!.time.minus(it.startAt!!.time) - newElapsedTime
                )
            }
            if (it.isOnGoing) {
                val activeTime = it.activeTime.plus(1000L)
                // The trip distance is rebuilt every tick from all segments. Only points that are
                // both valid and bearing-checked count, and the first point of each segment adds
                // 0.
                val tripDistance = it.locations.map { locations ->
                    locations.filter { location -> location.valid and location.bearing }
                }.map { locations ->
                    locations.mapIndexed { index, next ->
                        if (index == 0) return@mapIndexed 0F
                        val prev = locations[index - 1]
                        val nextDistance = next.raw.distanceTo(prev.raw)
                        // The divisor is the activeTime gap in seconds, floored at 1. For example,
                        // 30 m between points stamped in the same tick gives 30 m/s.
                        val nextDistanceSpeed = nextDistance / ((next.activeTime - prev.activeTime) / 1000f).coerceAtLeast(1f)
                        // A segment's distance counts only when its implied speed is positive and
                        // at most config.maxSpeed; otherwise the point's stored distance is reset
                        // to 0. Speed is measured over activeTime, so a gap spent paused does not
                        // lower it; points that arrived in the same tick count as one tick apart.
                        val nextDistanceOk = nextDistanceSpeed <= config.maxSpeed && nextDistanceSpeed > 0F
                        // The point's stored distance is overwritten, and the current-pace step
                        // below reads it.
                        if (nextDistanceOk) {
                            next.distance = nextDistance
                            nextDistance
                        } else {
                            next.distance = 0F
                            0F
                        }
                    }
                }.sumOf {
                    // The per-segment sums are added as Double for the total.
                    it.sum().toDouble()
                }
                // The check uses the snapshot total, so the average pace is first set on a tick
                // after totalDistance has become positive.
                if (it.totalDistance > 0) {
                    notificationService.sendNotification(
                        appConstProvider.KEY_NOTIFICATION_RUN_ONGOING_ID,
                        notification
                    )
                    // ms / 60 / meters equals minutes per km. For example, 1,800,000 ms over 6,000
                    // m gives 1,800,000 / 60 / 6,000 = 5.
                    state { state ->
                        state.copy(
                            averagePace = activeTime / 60F / tripDistance.toFloat()
                        )
                    }
                }
                // The current pace needs a full checkpoint window, and it uses the last two window
                // points' stored distance and fix-time gap.
                it.lastValidLocations.also { locations ->
                    if (locations.size == config.checkPoint) {
                        val distanceKm = locations[config.checkPoint - 1].distance / 1000f
                        val time =
                            (locations[config.checkPoint - 1].raw.time - locations[config.checkPoint - 2].raw.time) / 1000f / 60f
                        // A pace in minutes per km: e.g. 0.5 min between the last two checkpoints
                        // over 100 m gives 0.5 / 0.1 = 5.
                        val pace = time / distanceKm // minutes by km
                        // If the distance has not changed since the last tick, the runner counts
                        // as stopped and the current pace is 0. totalDistance is updated only on
                        // the other branch, which means only while a full window exists.
                        when (viewState.value.lastTotalDistance == tripDistance) {
                            true -> state { state -> state.copy(currentPace = 0f) }
                            false -> state { state ->
                                state.copy(
                                    totalDistance = tripDistance,
                                    currentPace = pace
                                )
                            }
                        }
                    }
                }
                // Saving tripDistance as lastTotalDistance lets the next tick detect whether the
                // distance moved.
                state { state ->
                    state.copy(
                        activeTime = activeTime,
                        lastTotalDistance = tripDistance
                    )
                }
                // A distance limit of 0 means none. Checked against the snapshot, so the distance
                // is never evaluated on the very first active tick.
                isMaxDistance = config.maxDistance != 0.0 && it.activeTime > 0 && tripDistance >= config.maxDistance
            }
            // The time window ends the attempt whether it is running or paused.
            val isEndTime = it.endAt!!.time.minus(it.startAt!!.time) - newElapsedTime <= 0
            // Stops tracking first, then marks the attempt finished, and the check at the top of
            // tick() makes every later tick a no-op.
            if (isMaxDistance or isEndTime) {
                stopService()
                state { state ->
                    state.copy(
                        elapsedTime = when {
                            // On a time finish, elapsedTime is clamped to the full window length
                            // rather than overshooting it.
                            isMaxDistance -> newElapsedTime
                            isEndTime -> it.endAt!!.time - it.startAt!!.time
                            else -> 0
                        },
                        isOnGoing = false,
                        finished = true
                    )
                }
            }
            // Posted on each tick that passes the early return, including the final one.
            LiveEventBus.get<Unit>("tick").postOrderly(Unit)
        }
    }

    // Lifecycle
    override fun onCreate() {
        super.onCreate()
        // Promotes to foreground right at creation, before any start command is handled.
        startForeground(appConstProvider.KEY_NOTIFICATION_RUN_ONGOING_ID, notification)
    }

    override fun onDestroy() {
        // Stops location updates and the timer before the service is torn down.
        stopService()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            "pause" -> {
                pause()
            }
            "resume" -> {
                resume()
            }
            else -> {
                startService()
            }
        }
        // START_STICKY has the system recreate the service after it is killed. A null intent falls
        // to the else branch and starts tracking again.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Only below API 26, an alarm relaunches the service with an action-less intent, which
        // maps to startService(). The trigger time of 1000 ms since boot is already past, so the
        // alarm is due at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val service = PendingIntent.getService(
                this,
                0,
                Intent(this, LocationService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            (getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service
            )
        }
    }

    /**
     * Binding is not supported, so clients talk to the service only through start commands and the
     * "tick" event.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
