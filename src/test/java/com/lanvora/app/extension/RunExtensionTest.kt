package com.lanvora.app.extension

import android.location.Location
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RunExtensionTest {
    @get:Rule
    val app = AppTestRule()

    /** A point every second along a meridian, about 4 m apart; all valid unless given. */
    private fun run(points: Int, invalidLast: Boolean = false) = List(points) { i ->
        LocationItem(
            raw = Location("gps").apply { latitude = 22.0 + i * 0.000036; longitude = 114.0 },
            activeTime = i * 1000L, speed = 4f, distance = 0f, accuracy = 5f,
            valid = !(invalidLast && i == points - 1), bearing = true
        )
    }

    @Test
    fun splitsCarryElapsedTimeAndPacePerKilometre() {
        val splits = listOf(run(651)).calculateSplits(maxDistanceInMeter = 3000, maxSpeed = 10f)

        assertEquals(3, splits.size)
        // Each full kilometre: time is the elapsed seconds, pace the seconds since the previous split.
        assertEquals(splits[0].time, splits[0].pace)
        assertEquals(splits[1].time - splits[0].time, splits[1].pace)
        // The last, partial split ends at the run's end, its pace scaled to a kilometre.
        assertEquals(650L, splits[2].time)
        assertEquals((650 - splits[1].time) * 1000.0 / (splits[2].meter - 2000), splits[2].pace.toDouble(), 2.0)
    }

    @Test
    fun lastSplitStaysWhenTheLastRawPointIsFiltered() {
        val splits = listOf(run(652, invalidLast = true)).calculateSplits(3000, 10f)

        assertEquals(3, splits.size)
        assertEquals(650L, splits[2].time)
    }

    @Test
    fun jumpsFasterThanTheMaxSpeedAddNoDistance() {
        assertEquals(emptyList<Any>(), listOf(run(300)).calculateSplits(3000, 3f))
    }

    @Test
    fun timeAndPaceFormats() {
        assertEquals("01:02:05", 3725000L.toTime())
        assertEquals("00:00:00", 0L.toTime())
        assertEquals("-'--\"", 0f.toPace())
    }
}
