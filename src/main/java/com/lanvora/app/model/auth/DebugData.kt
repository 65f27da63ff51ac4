/*
 * Parcelable holding an optional code string read by Gson from the "code" JSON key.
 */
package com.lanvora.app.model.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DebugData(

    @SerializedName("code")
    val code : String? = null
) :Parcelable
