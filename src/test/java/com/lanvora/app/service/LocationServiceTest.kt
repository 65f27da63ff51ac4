package com.lanvora.app.service

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.model.marathon.Marker
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import com.marcinmoskala.kotlinpreferences.gson.GsonSerializer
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

    /**
     * What the Gson the app stores its preferences with (MainApplication) still lacks to store an
     * attempt here: Location written field by field (by reflection Gson reaches JDK internals
     * through its Bundle) and the sealed Marker read back.
     */
    private val attemptGson = GsonBuilder()
        .registerTypeAdapter(Location::class.java, JsonSerializer<Location> { l, _, _ ->
            JsonObject().apply {
                addProperty("provider", l.provider); addProperty("time", l.time)
                addProperty("latitude", l.latitude); addProperty("longitude", l.longitude)
                addProperty("accuracy", l.accuracy)
            }
        })
        .registerTypeAdapter(Location::class.java, JsonDeserializer { json, _, _ ->
            json.asJsonObject.let {
                Location(it["provider"].asString).apply {
                    time = it["time"].asLong; latitude = it["latitude"].asDouble
                    longitude = it["longitude"].asDouble; accuracy = it["accuracy"].asFloat
                }
            }
        })
        .registerTypeHierarchyAdapter(Marker::class.java, JsonSerializer<Marker> { m, _, _ ->
            if (m is Marker.Km) JsonPrimitive(m.km) else JsonPrimitive(m.javaClass.simpleName)
        })
        .registerTypeHierarchyAdapter(Marker::class.java, JsonDeserializer { json, _, _ ->
            when (json.asString) {
                "Start" -> Marker.Start
                "End" -> Marker.End
                "None" -> Marker.None
                else -> Marker.Km(json.asInt)
            }
        })
        .create()

    @Test
    fun gpsFixesAddUpToTheRunDistanceStoredInTheAttempt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        PreferenceHolder.serializer = GsonSerializer(attemptGson)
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
