/*
 * Holds one marathon's leaderboard, read from JSON by Gson and passable between Android components
 * as a Parcelable.
 */
package com.lanvora.app.model.leaderboard

import android.os.Parcelable

import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Name and ranking may be null, so callers must check.
 */
@Parcelize
data class Leaderboard (
    @SerializedName("marathon_id") val marathonId: Int,
    @SerializedName("name") val name: List<Translation>? = listOf(),
    @SerializedName("ranking") val ranking: List<Ranking>? = null
) : Parcelable
