/*
 * Wraps the top-level app payload; every field is nullable and defaults to null, and the sponsor
 * key reuses the hyphenated landing-sponsors slug.
 */
package com.lanvora.app.model.general

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppData(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("landing-sponsors")
    val sponsor: String? = null,
    @SerializedName("configurations")
    val config: AppConfig? = null,
    @SerializedName("marathon")
    val marathon: List<Marathon>? = null
): Parcelable
