package com.lanvora.app.service

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun gpsFixesAddUpToTheRunDistanceStoredInTheAttempt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val userManager = GlobalContext.get().get<IUserManager>()
        val start = Date()
        userManager.marathonAttempt = MarathonAttempt(7, 1, start, Date(start.time + 3_600_000))

        val service = Robolectric.buildService(
            LocationService::class.java,
            Intent(app, LocationService::class.java).setAction("")
        ).create().startCommand(0, 1)

        // A runner going north at about 3 m/s, zigzagging a metre east and back: one GPS fix a
        // second, each followed by the service's one-second tick.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        val fixes = (0 until 8).map { i ->
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 22.3 + i * 0.000027
                longitude = 114.17 + (i % 2) * 0.00001
                accuracy = 5f
                time = start.time + i * 1000L
                elapsedRealtimeNanos = (i + 1) * 1_000_000_000L
            }
        }
        fixes.forEach {
            gps.simulateLocation(it)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        val expected = fixes.zipWithNext { a, b -> b.distanceTo(a).toDouble() }.sum()
        val attempt = userManager.marathonAttempt!!
        assertEquals(expected, attempt.distance, 0.01)
        assertEquals(8000L, attempt.activeTime)
        assertEquals(8, attempt.points.flatten().size)
        service.destroy()
    }
}
