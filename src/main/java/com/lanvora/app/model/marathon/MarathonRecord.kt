/*
 * Gson-mapped summary of a marathon record whose status arrives as raw text and is exposed only as
 * an enum.
 */
package com.lanvora.app.model.marathon

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.enums.MarathonStatus
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MarathonRecord(

    @SerializedName("id")
    val recordId: Int,

    @SerializedName("status")
    private val statusString: String,

    @SerializedName("active_time")
    val activeTime: Long,

    @SerializedName("elapsed_time")
    val elapsedTime: Long,

    @SerializedName("average_pace")
    val averagePace: Long
): Parcelable {

    /**
     * This is worked out on every read and not stored, so parcelling keeps the raw string and
     * MarathonStatus.fromString handles any text.
     */
    val status: MarathonStatus
        get() = MarathonStatus.fromString(statusString)
}
