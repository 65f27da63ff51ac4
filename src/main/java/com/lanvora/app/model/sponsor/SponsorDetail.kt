/*
 * Parcelable sponsor entry read by Gson: an image string and a list of translated URLs, both
 * nullable.
 */
package com.lanvora.app.model.sponsor

import android.os.Parcelable
import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SponsorDetail(
    @SerializedName("image")
    val image : String? = null,

    @SerializedName("url")
    val url: List<Translation>? = null
) : Parcelable
