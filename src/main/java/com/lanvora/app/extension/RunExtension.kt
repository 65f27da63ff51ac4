/*
 * Run metrics: unit conversions, duration and pace strings, and the cutting of recorded GPS tracks
 * into kilometre splits. Paces are turned into text by formatting them as dates from the epoch in
 * UTC. calculateSplits walks the valid points of every non-empty segment in order and adds up
 * distances across segments, discarding jumps above the speed limit. It emits one split each time
 * the running total passes another whole kilometre, plus a partial split at the very last point.
 */
package com.lanvora.app.extension

import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.model.marathon.MarathonSplit
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

internal fun Double.toDistance(): String {
    return when {
        // Converts metres to kilometres at two decimals, rounded half up; e.g. 1234.5 gives
        // 1.2345, shown as "1.23".
        this <= 0.0 -> "0.00"
        else -> (this / 1000).toFloat()
            .round(2)
            .toString()
    }
}

internal fun Date?.format(format: String): String {
    // Its callers format durations (paces) as dates from the epoch, so the fields are read in UTC,
    // whatever the device's time zone.
    return SimpleDateFormat(format, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this ?: Date())
}

internal fun Date.plusMs(millis: Long): Date {
    // The offset is cut to an Int, so it must stay within about 24.8 days of milliseconds.
    return Calendar.getInstance()
        .apply { time = this@plusMs }
        .apply { add(Calendar.MILLISECOND, millis.toInt()) }
        .time
}

internal fun Long.milliToSec(): Long {
    return this / 1000L
}

internal fun Long.secToMilli(): Long {
    return this * 1000L
}

internal fun Float?.round(decimalPlace: Int): BigDecimal? {
    return try {
        // Rounding works on the Float's printed decimal form; null becomes 0, and NaN or infinity,
        // which BigDecimal cannot parse, also give 0.
        BigDecimal(this?.toString() ?: "0")
            .setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
    } catch (e: NumberFormatException) {
        BigDecimal("0")
    }
}

internal fun Float.normalize(min: Float, max: Float): Float {
    var range = max - min

    return when {
        // A zero or negative range would divide by zero or invert the scale, so it maps to 0.
        range <= 0.0f -> 0.0f
        else -> (this - min) / range
    }
}

internal fun FloatArray.standardDeviation(): Double {
    // Computes the sample standard deviation, dividing by size minus one; a single value gives NaN
    // from 0/0.
    val mean = sum() / size
    var sumStandardDeviation = 0.0

    for (num in this) {
        sumStandardDeviation += Math.pow((num - mean).toDouble(), 2.0).toFloat()
    }

    return Math.sqrt((sumStandardDeviation) / (this.size - 1))
}

internal fun Long.toTime(): String {
    // E.g. 3725000 ms is 3725 s: 1 hour, leaving 125 s, which is 2 minutes and 5 s, giving
    // "01:02:05"; hours are not capped at 24, and negative input gives "00:00:00".
    var remain = this / 1000
    val hours: Long
    if (remain >= 3600) {
        hours = remain / 3600
        remain -= (hours * 3600)
    } else {
        hours = 0
    }

    val min: Long
    if (remain >= 60) {
        min = remain / 60
        remain -= (min * 60)
    } else {
        min = 0
    }

    val sec = remain
    return when {
        hours <= 0 && min <= 0 && sec <= 0 -> "00:00:00"
        else -> Formatter(StringBuilder(8), Locale.getDefault())
            .format("%1\$02d:%2\$02d:%3\$02d", hours, min, sec)
            .toString()
    }
}

internal fun Long.toPace(): String {
    return when (val millisecond = this) {
        // The pattern shows only minutes and seconds, with '' as a literal apostrophe, e.g. 330000
        // ms gives 5'30"; hours are not shown, so a pace of an hour or more loses them.
        0L -> "-'--\""
        else -> Date(millisecond).format("m''ss\"")
    }
}

internal fun Float.toPace(): String {
    return when (val minutePerKm = this) {
        0.0f -> "-'--\""
        else -> {
            // Converts minutes per km to milliseconds, e.g. 5.5 gives 330000 and so 5'30".
            val millisecond = (minutePerKm * 60 * 1000).toLong()
            Date(millisecond).format("m''ss\"")
        }
    }
}

internal fun Float.minToSec(): Long {
    return (this * 60).toLong()
}

internal fun Long.secToMin(): Float {
    return this / 60f
}

internal fun Float.kmToMeter(): Float {
    return this * 1000f
}

internal fun Float.meterToKm(): Float {
    return this / 1000f
}

internal fun List<List<LocationItem>>.calculateSplits(
    maxDistanceInMeter: Int,
    maxSpeed: Float,
): List<MarathonSplit> {
    // Empty segments are dropped first, so the last-point check below compares against the last
    // non-empty segment.
    val filteredLocationItems = filter { t -> t.isNotEmpty() }

    var cacheDistance = 0.0f

    val marathonSplits = mutableListOf<MarathonSplit>()
    filteredLocationItems.mapIndexed { setIndex, locationItems ->
        val validLocationItems = locationItems.filter { it.valid && it.bearing }
        validLocationItems.mapIndexed { locationIndex, locationItem ->
            val distance = when (locationIndex) {
                // The first point of each segment adds nothing, so the gap between segments is not
                // counted.
                0 -> 0.0f
                else -> {
                    val previousRunningLocation = validLocationItems[locationIndex - 1]
                    // Speed is in metres per second; e.g. 30 m with 400 ms between the points
                    // divides by 1 s, giving 30.
                    val distance = locationItem.raw.distanceTo(previousRunningLocation.raw)
                    // Active time counts whole ticks of a second, so points in the same tick are
                    // taken as one tick apart.
                    val speed = distance / ((locationItem.activeTime - previousRunningLocation.activeTime) / 1000f).coerceAtLeast(1f)
                    // Discard jumps that are faster than the allowed speed
                    when {
                        speed <= maxSpeed -> distance
                        else -> 0f
                    }
                }
            }

            // The total runs across all segments and is never reset per split.
            cacheDistance += distance

            val pace = when {
                // pace is the seconds since the previous split ended; time is the total
                // elapsed seconds.
                marathonSplits.isEmpty() -> locationItem.activeTime.milliToSec()
                else -> locationItem.activeTime.milliToSec() - marathonSplits.last().time
            }

            when {
                // A full kilometre has been passed
                cacheDistance > (marathonSplits.size + 1) * 1000.0 -> {
                    // The split's meter is the actual total, e.g. 1003, and each point adds at
                    // most one split, so a jump past two kilometre marks adds the second split at
                    // the next point.
                    marathonSplits.add(
                        MarathonSplit(
                            meter = cacheDistance.toInt(),
                            time = locationItem.activeTime.milliToSec(),
                            pace = pace
                        )
                    )
                }
                // Last point of the run: add the remaining partial split
                setIndex == filteredLocationItems.size - 1 &&
                        locationIndex == validLocationItems.size - 1 -> {
                    val lastSplit = marathonSplits.lastOrNull()
                    // A partial split is only considered if the total has grown past the meter of
                    // the last recorded split.
                    if (cacheDistance > (lastSplit?.meter ?: 0)) {
                        // The partial split is added while the total is under maxDistanceInMeter,
                        // or once it reaches it when the target is not a whole kilometre; e.g.
                        // with 42195 the meter is capped at 42195, while with 5000 and 5100
                        // covered nothing is added.
                        when {
                            (cacheDistance >= maxDistanceInMeter && maxDistanceInMeter.rem(1000) != 0) ||
                                    maxDistanceInMeter > cacheDistance -> {
                                val previousTime = (lastSplit?.time ?: 0L).secToMilli()
                                val meter = cacheDistance.toInt()
                                val previousCount = marathonSplits.size
                                // Divides milliseconds by the metres past the last whole
                                // kilometre, which equals seconds per kilometre; e.g. 3 splits
                                // ending at 900 s, a point at 1,050,000 ms and 3500 m give 150000
                                // / 500 = 300.
                                val partialPace =
                                    (locationItem.activeTime - previousTime).toDouble() / (meter - (1000.0 * previousCount))
                                val elapsedTime = locationItem.activeTime.milliToSec()
                                marathonSplits.add(
                                    MarathonSplit(
                                        meter = minOf(maxDistanceInMeter, meter),
                                        time = elapsedTime,
                                        pace = partialPace.toLong()
                                    )
                                )
                            }
                            else -> Unit
                        }
                    }
                }
                else -> Unit
            }
        }
    }
    return marathonSplits
}
