/*
 * Gson-mapped result linking a marathon record id to the User who made the attempt.
 */
package com.lanvora.app.model.marathon

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.general.User
import kotlinx.android.parcel.Parcelize

/**
 * The record id is read from marathon_record_id, not id as in the other marathon models.
 */
@Parcelize
data class MarathonAttemptResult(

    @SerializedName("marathon_record_id")
    val recordId: Int,

    @SerializedName("user")
    val user: User

): Parcelable
