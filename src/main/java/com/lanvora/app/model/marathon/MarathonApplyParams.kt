/*
 * Holds one finished marathon run for Gson serialization and parcelling. It combines time totals,
 * average pace and distance with per-distance splits, and carries bounds and the raw location
 * track as strings.
 */
package com.lanvora.app.model.marathon

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The JSON key raw maps to locations, so renaming properties leaves the wire format unchanged.
 */
@Parcelize
data class MarathonApplyParams(

    @SerializedName("id")
    val recordId: Int,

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

    @SerializedName("splits")
    val splits: List<MarathonSplit>,

    @SerializedName("bounds")
    val bounds: String,

    @SerializedName("raw")
    val locations: String

): Parcelable
