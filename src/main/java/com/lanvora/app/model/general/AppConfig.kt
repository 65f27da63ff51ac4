/*
 * Holds app configuration read by Gson from snake_case JSON keys, made Parcelable so it can pass
 * between Android components.
 */
package com.lanvora.app.model.general

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * Gson parses both Date fields with whatever date format its instance is configured with.
 */
@Parcelize
data class AppConfig(
    @SerializedName("aos_min_version")
    val minVersion: Int,
    @SerializedName("aos_latest_version")
    val latestVersion: Int,
    @SerializedName("contact_email")
    val contactEmail: String,
    @SerializedName("contact_tel")
    val contactTel: String,
    @SerializedName("leaderboard_enable")
    val leaderboardEnabled: Boolean = false,
    @SerializedName("marathon_start_time")
    val startAt: Date,
    @SerializedName("marathon_end_time")
    val endAt: Date
): Parcelable
