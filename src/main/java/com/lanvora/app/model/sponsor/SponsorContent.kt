/*
 * Holds a sponsor section as a Parcelable model that Gson fills from the JSON keys heading and
 * sponsors; either list may be null.
 */
package com.lanvora.app.model.sponsor

import android.os.Parcelable
import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SponsorContent(
    @SerializedName("heading")
    val headline: List<Translation>? = null,

    @SerializedName("sponsors")
    val sponsors: List<SponsorDetail>? = null,
) : Parcelable
