/*
 * Runs the location service under Robolectric. startRun grants location permission, stores a new
 * attempt in the user manager and starts the service. runFixes then feeds GPS fixes through the
 * shadow location manager and advances the main looper in one-second ticks. The assertions read
 * back the attempt held by the user manager. Koin is stopped after each test because no
 * AppTestRule is used.
 */
package com.lanvora.app.service

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.provider.IMarathonConfigProvider
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app (MainApplication) starts its Koin graph; the service is started as MainActivity does. */
@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {

    @After
    fun stopGraph() {
        stopKoin()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read from the graph on each use, since each test's Application starts a new graph.
     */
    private val userManager get() = GlobalContext.get().get<IUserManager>()

    /** Starts the service, as MainActivity does, on a new attempt of [seconds] from now. */
    private fun startRun(seconds: Long, start: Date = Date()) =
        Robolectric.buildService(LocationService::class.java, Intent(app, LocationService::class.java).setAction("")).also {
            // Granted before the start command, so the permission is already held when the service
            // starts.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            // Stored before startCommand, with a window running from start to start plus seconds.
            userManager.marathonAttempt = MarathonAttempt(7, 1, start, Date(start.time + seconds * 1000))
            it.create().startCommand(0, 1)
        }

    /**
     * A runner going north at about 3 m/s, zigzagging a metre east and back: one GPS fix a second,
     * arriving [perTick] at a time, each batch followed by as many of the service's one-second ticks.
     */
    private fun runFixes(count: Int, start: Date, perTick: Int = 1) = (0 until count).map { i ->
        Location(LocationManager.GPS_PROVIDER).apply {
            // 0.000027 degrees of latitude is about 3 m, giving one step per second at roughly 3
            // m/s.
            latitude = 22.3 + i * 0.000027
            // Odd-numbered fixes sit about a metre east, so the path zigzags and its length
            // exceeds the straight northward distance.
            longitude = 114.17 + (i % 2) * 0.00001
            accuracy = 5f
            time = start.time + i * 1000L
            elapsedRealtimeNanos = (i + 1) * 1_000_000_000L
        }
    }.onEachIndexed { i, fix ->
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // With perTick 2, the looper advances 2 s after every second fix: fixes 0 and 1 arrive,
        // then two ticks run.
        if (i % perTick == perTick - 1) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(perTick.toLong()))
    }

    @Test
    fun gpsFixesAddUpToTheRunDistanceStoredInTheAttempt() {
        val start = Date()
        val service = startRun(3600, start)
        val fixes = runFixes(8, start)

        // The expected distance is the sum of distances between consecutive fixes, which is 7
        // steps for 8 fixes.
        val expected = fixes.zipWithNext { a, b -> b.distanceTo(a).toDouble() }.sum()
        val attempt = userManager.marathonAttempt!!
        assertEquals(expected, attempt.distance, 0.01)
        // 8 ticks of 1000 ms each.
        assertEquals(8000L, attempt.activeTime)
        assertEquals(8, attempt.points.flatten().size)
        service.destroy()
    }

    @Test
    fun fixesArrivingInTheSameTickAddUpToo() {
        val start = Date()
        val service = startRun(3600, start)
        val fixes = runFixes(16, start, perTick = 2)

        assertEquals(fixes.zipWithNext { a, b -> b.distanceTo(a).toDouble() }.sum(), userManager.marathonAttempt!!.distance, 0.01)
        service.destroy()
    }

    @Test
    fun theTimeWindowEndsTheAttemptWithoutADistanceLimitAndWhilePaused() {
        GlobalContext.get().get<IMarathonConfigProvider>().maxDistance = 0.0
        val unlimited = startRun(3)
        // Idling 4 s passes the 3 s window, so the attempt must finish even though maxDistance is
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(userManager.marathonAttempt!!.finished)
        unlimited.destroy()

        GlobalContext.get().get<IMarathonConfigProvider>().maxDistance = 1000.0
        val paused = startRun(3)
        // The pause action is sent as a second start command to the same running service.
        paused.withIntent(Intent(app, LocationService::class.java).setAction("pause")).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Elapsed time is capped at the 3 s window, 3000 ms, although the looper ran for 4 s and
        // the run was paused.
        assertEquals(3000L, userManager.marathonAttempt!!.elapsedTime)
        assertTrue(userManager.marathonAttempt!!.finished)
        paused.destroy()
    }
}
