/*
 * Wraps an Android Location fix with its active time, speed, distance and accuracy, parcelable for
 * passing between components.
 */
package com.lanvora.app.model.marathon

import android.location.Location
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
data class LocationItem constructor(
    val id: Int = -1,
    val raw: Location,
    val activeTime: Long,
    var speed: Float,
    var distance: Float,
    val accuracy: Float,
    var valid: Boolean = false,
    var bearing: Boolean = false,
    @Transient var marker: @RawValue Marker = Marker.None
) : Parcelable
