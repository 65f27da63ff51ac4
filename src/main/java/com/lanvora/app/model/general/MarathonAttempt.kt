/*
 * Holds one user's marathon attempt as a mutable Parcelable record, created through init with an
 * end time capped by the user's marathon.
 */
package com.lanvora.app.model.general

import android.os.Parcelable
import com.lanvora.app.extension.plusMs
import com.lanvora.app.model.marathon.LocationItem
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * points starts with one empty inner list, not an empty outer list.
 */
@Parcelize
data class MarathonAttempt(
    var recordId: Int,
    var userId: Int,
    var startAt: Date,
    var endAt: Date,
    var activeTime: Long = 0L,
    var elapsedTime: Long = 0L,
    var distance: Double = 0.0,
    var lastAveragePace: Float = 0f,
    var lastCurrentPace: Float = 0f,
    var points: MutableList<MutableList<LocationItem>> = mutableListOf(mutableListOf()),
    var finished: Boolean = false
) : Parcelable {

    companion object {
        /**
         * endAt is the earlier of durationPlus and the marathon end, and it falls back to
         * durationPlus when there is no marathon or no end; e.g. a 2-hour duration with the
         * marathon ending in 1 hour gives the marathon end.
         */
        fun init(recordId: Int, user: User, duration: Long): MarathonAttempt {
            val durationPlus = Date().plusMs(duration)
            return MarathonAttempt(
                recordId,
                user.id,
                Date(),
                minOf(durationPlus, user.marathon?.endAt ?: durationPlus)
            )
        }
    }
}
