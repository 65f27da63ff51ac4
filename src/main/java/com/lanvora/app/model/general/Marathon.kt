/*
 * Holds one marathon as Gson reads it from JSON, mapping snake_case keys onto properties, and is
 * Parcelable so Android components can pass it along.
 */
package com.lanvora.app.model.general

import android.os.Parcelable
import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.marathon.MarathonRecord
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * Property names differ from their keys: init_quota becomes maxQuota, quota becomes remainedQuota
 * and participant_title becomes runnerTitle, so keep each SerializedName when renaming; only id
 * and both dates lack a null default.
 */
@Parcelize
data class Marathon(
    @SerializedName("id") val id: Int,
    @SerializedName("start_at") val startAt: Date,
    @SerializedName("end_at") val endAt: Date,
    @SerializedName("name") val name: List<Translation>? = null,
    @SerializedName("init_quota") val maxQuota: Int? = null,
    @SerializedName("quota") val remainedQuota: Int? = null,
    @SerializedName("participant_title") val runnerTitle: List<Translation>? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("max_speed") val maxSpeed: Float? = null,
    @SerializedName("records") val records: List<MarathonRecord>? = null
) : Parcelable
