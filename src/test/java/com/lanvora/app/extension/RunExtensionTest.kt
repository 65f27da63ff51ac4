package com.lanvora.app.extension

import android.location.Location
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.AppTestRule
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RunExtensionTest {
    @get:Rule
    val app = AppTestRule()

    /** A point every second (or [perTick] points a second) along a meridian, about 4 m apart; all valid unless given. */
    private fun run(points: Int, invalidLast: Boolean = false, perTick: Int = 1) = List(points) { i ->
        LocationItem(
            raw = Location("gps").apply { latitude = 22.0 + i * 0.000036; longitude = 114.0 },
            activeTime = i / perTick * 1000L, speed = 4f, distance = 0f, accuracy = 5f,
            valid = !(invalidLast && i == points - 1), bearing = true
        )
    }

    @Test
    fun splitsCarryElapsedTimeAndPacePerKilometre() {
        // 651 points give 650 steps of about 4 m: 650 s and about 2600 m, which makes two full
        // kilometres and a partial third.
        val splits = listOf(run(651)).calculateSplits(maxDistanceInMeter = 3000, maxSpeed = 10f)

        assertEquals(3, splits.size)
        // Each full kilometre: time is the elapsed seconds, pace the seconds since the previous split.
        assertEquals(splits[0].time, splits[0].pace)
        assertEquals(splits[1].time - splits[0].time, splits[1].pace)
        // The last, partial split ends at the run's end, its pace scaled to a kilometre.
        assertEquals(650L, splits[2].time)
        // The partial split's seconds are scaled to 1000 m; a tolerance of 2 allows for rounding.
        assertEquals((650 - splits[1].time) * 1000.0 / (splits[2].meter - 2000), splits[2].pace.toDouble(), 2.0)
    }

    @Test
    fun lastSplitStaysWhenTheLastRawPointIsFiltered() {
        // With 652 points and the last one invalid, the split must still end at 650 s, the last
        // valid point.
        val splits = listOf(run(652, invalidLast = true)).calculateSplits(3000, 10f)

        assertEquals(3, splits.size)
        assertEquals(650L, splits[2].time)
    }

    @Test
    fun pointsInTheSameTickCountTheirDistance() {
        // Two fixes a second: 650 steps of about 4 m over 325 s.
        val points = run(651, perTick = 2)
        val splits = listOf(points).calculateSplits(3000, 10f)

        assertEquals(3, splits.size)
        // Time counts ticks, not fixes: 650 / 2 = 325 s.
        assertEquals(325L, splits[2].time)
        // Every step counts even when two share a tick; the sum is truncated to whole metres.
        assertEquals(points.zipWithNext { a, b -> b.raw.distanceTo(a.raw) }.sum().toInt(), splits[2].meter)
    }

    @Test
    fun jumpsFasterThanTheMaxSpeedAddNoDistance() {
        // At 4 m a second against a 3 m/s limit, every step is dropped, so there is no distance
        // and there are no splits.
        assertEquals(emptyList<Any>(), listOf(run(300)).calculateSplits(3000, 3f))
    }

    @Test
    fun timeAndPaceFormats() {
        assertEquals("01:02:05", 3725000L.toTime())
        assertEquals("00:00:00", 0L.toTime())
        assertEquals("-'--\"", 0f.toPace())
    }

    @Test
    fun paceIsTheSameInEveryTimeZone() {
        val zone = TimeZone.getDefault()
        try {
            // A zone with a half-hour offset would show in the minutes if pace were formatted as a
            // local clock time.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            assertEquals("5'30\"", 330000L.toPace())
            assertEquals("5'30\"", 5.5f.toPace())
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
