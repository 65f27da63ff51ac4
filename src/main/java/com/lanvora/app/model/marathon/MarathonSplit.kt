/*
 * One split of a run, giving the meter mark with its time and pace.
 */
package com.lanvora.app.model.marathon

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only time is a var, so it can change after construction.
 */
@Parcelize
data class MarathonSplit(

    @SerializedName("meter")
    val meter: Int,

    @SerializedName("time")
    var time: Long,

    @SerializedName("pace")
    val pace: Long

): Parcelable
