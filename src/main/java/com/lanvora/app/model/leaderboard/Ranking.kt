/*
 * Holds one user's leaderboard entry, read from JSON by Gson and parcelable.
 */
package com.lanvora.app.model.leaderboard

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Ranking (
    @SerializedName("user_id") val userId: Int,
    @SerializedName("name") val name: String? = null,
    @SerializedName("time") val time: Long? = null
) : Parcelable {
    /**
     * Body flags are outside the constructor, so parcelling, equals and copy ignore them; they
     * return to false after unparcelling.
     */
    var outOfRange = false
    var self = false
}
