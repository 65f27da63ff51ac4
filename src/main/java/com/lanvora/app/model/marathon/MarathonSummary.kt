/*
 * Holds one marathon result that Gson reads from JSON and that Android passes between components
 * as a Parcelable, with the route kept as raw text. getLocations parses that text into lists of
 * points split by group id. polylinePoints builds on a freshly parsed copy, thinning each group
 * and tagging markers for drawing. The status is derived from the stored string on each read
 * rather than kept in a field of its own.
 */
package com.lanvora.app.model.marathon

import android.location.Location
import android.os.Parcelable
import com.tormera.api_utils.model.Translation
import com.tormera.app_utils.extension.hasContent
import com.google.gson.annotations.SerializedName
import com.lanvora.app.extension.meterToKm
import com.lanvora.app.extension.secToMilli
import com.lanvora.app.model.enums.MarathonStatus
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MarathonSummary(

    @SerializedName("id")
    val id: Int,

    @SerializedName("marathon_id")
    val marathonId: Int,

    @SerializedName("start_at")
    val startAt: Long,

    @SerializedName("end_at")
    val endAt: Long,

    @SerializedName("active_time")
    val activeTime: Long,

    @SerializedName("elapsed_time")
    val elapsedTime: Long,

    @SerializedName("average_pace")
    val averagePace: Long,

    @SerializedName("distance")
    val distance: Long,

    @SerializedName("location")
    val address: List<Translation>? = emptyList(),

    @SerializedName("status")
    private val statusString: String? = null,

    @SerializedName("weather_icon")
    val weather: String? = null,

    @SerializedName("temperature")
    val temperature: Float? = null,

    @SerializedName("humidity")
    val humidity: Float? = null,

    @SerializedName("raw")
    private val raw: String? = null,

    ) : Parcelable {
    /**
     * This has no backing field, so it is not parcelled itself, and MarathonStatus.fromString runs
     * on every access with the possibly null stored string.
     */
    val status get() = MarathonStatus.fromString(statusString)

    /**
     * Parses the raw route text anew on each call, one comma-separated point per line, and groups
     * the points by their id. Groups keep the order in which their id first appears and points
     * keep line order, since groupBy preserves both.
     */
    fun getLocations(): MutableList<MutableList<LocationItem>> {
        // When raw is null or hasContent gives null, the run block is skipped and the method
        // returns an empty list.
        val outputList = (raw ?: "").hasContent()?.run {
            val items = mutableListOf<LocationItem>()
            // Lines are split on the platform separator, and the else branch drops any line whose
            // part count is neither 5 nor 6, so a blank line, which splits into one part, is
            // dropped.
            split(System.lineSeparator())
                .map {
                    val parts = it.split(',')
                    when (parts.size) {
                        // lines with 6 parts carry a timestamp in seconds at index 4
                        6 -> {
                            // Latitude, longitude, seconds and group id use throwing parsers, so a
                            // malformed value there aborts the whole parse with
                            // NumberFormatException, while a bad distance or speed just becomes 0.
                            val latitude = parts[0].toDouble()
                            val longitude = parts[1].toDouble()
                            val distance = parts[2].toFloatOrNull() ?: 0f
                            val speed = parts[3].toFloatOrNull() ?: 0f
                            val seconds = parts[4].toLong()
                            val groupId = parts[5].toInt()
                            val location = Location("").apply {
                                this.latitude = latitude
                                this.longitude = longitude
                            }
                            items.add(
                                LocationItem(
                                    groupId,
                                    location,
                                    seconds.secToMilli(),
                                    speed,
                                    distance,
                                    0f,
                                    true,
                                    true,
                                )
                            )
                        }
                        // lines with 5 parts have no timestamp
                        5 -> {
                            val latitude = parts[0].toDouble()
                            val longitude = parts[1].toDouble()
                            val distance = parts[2].toFloatOrNull() ?: 0f
                            val speed = parts[3].toFloatOrNull() ?: 0f
                            // Here the group id sits at index 4, where the 6-part form keeps the
                            // seconds, and the time is passed as 0.
                            val groupId = parts[4].toInt()
                            val location = Location("").apply {
                                this.latitude = latitude
                                this.longitude = longitude
                            }
                            items.add(
                                LocationItem(
                                    groupId,
                                    location,
                                    0L,
                                    speed,
                                    distance,
                                    0f,
                                    true,
                                    true,
                                )
                            )
                        }
                        else -> Unit
                    }
                }
            items.groupBy { it.id }
                .map { it.value.toMutableList() }
                .toMutableList()
        }
        return outputList ?: mutableListOf()
    }



    /**
     * Returns one polyline per location group, thinned out and tagged with [Marker]s
     * for the start, the end and the kilometer points.
     *
     * @param kmInterval every how many kilometers a km marker is set (at least 1)
     * @param maxSpeed points faster than this are ignored when finding the top speed
     * @see [Marker]
     */
    fun polylinePoints(
        kmInterval: Int,
        maxSpeed: Float,
    ): MutableList<MutableList<LocationItem>> {
        // A kmInterval of 0 or below becomes 1, so the modulo below never divides by zero; for
        // example -3 gives a marker at every kilometer.
        val interval = 1.coerceAtLeast(kmInterval)
        // Top speed is the highest speed across all groups after dropping points above maxSpeed,
        // so speeds 3, 5 and 12 with maxSpeed 10 give 5. With no points left it is 0, and then
        // every point passes the speed test below and is kept.
        val topSpeed = getLocations().maxOfOrNull { list ->
            list
                .filter { it.speed <= maxSpeed }
                .maxOfOrNull { it.speed } ?: 0f
        } ?: 0f
        // This works on a second parse, so markers set here land on new items and not on lists
        // returned by earlier getLocations calls, and an empty route gives an empty result.
        return getLocations().hasContent()?.map { segment ->
            val polylinePoints = mutableListOf<LocationItem>()
            segment.firstOrNull()?.also {
                // start
                with(it) { marker = Marker.Start }
                polylinePoints.add(it)
            }
            var distanceSum = 0f     // accumulate distance for min. tolerance
            var distanceToKm = 0f    // total distance, used for the km markers
            segment.forEach {
                val distance = it.distance
                // distanceSum counts meters since the last kept point and is reset after any kept
                // point, including the km and speed cases; steps of 4, 4 and 3 meters keep only
                // the third point, at 11.
                distanceSum += distance
                distanceToKm += distance
                // distanceToKm is declared inside the per-group lambda, so kilometer counts
                // restart in each group, and toInt truncates a value such as 1.9 to 1.
                val km = distanceToKm.meterToKm().toInt()
                // mark the first km and every interval-th km, each only once
                if ((km == 1 || km > 1 && km % interval == 0) && polylinePoints.firstOrNull {
                        it.marker is Marker.Km && (it.marker as Marker.Km).km == km
                    } == null) {
                    with(it) { marker = Marker.Km(km) }
                    polylinePoints.add(it)
                } else if (it.speed <= 0f || it.speed >= topSpeed) {
                    // stopped or top-speed points are always kept
                    polylinePoints.add(it)
                } else if (distanceSum >= 10) {
                    // min. distance for every point is 10meters
                    polylinePoints.add(it)
                } else {
                    // skip the point and keep accumulating
                    return@forEach
                }
                // reset
                distanceSum = 0f
            }
            // end
            polylinePoints.lastOrNull()?.also {
                // The last kept point gets the End marker, which replaces any Km or Start marker
                // it already had.
                with(it) { marker = Marker.End }
                polylinePoints.add(it)
            }
            polylinePoints
        }?.toMutableList() ?: mutableListOf()
    }
}
