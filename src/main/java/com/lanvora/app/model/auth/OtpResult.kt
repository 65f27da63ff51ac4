/*
 * Parcelable holding an optional code that Gson reads from the JSON key "otp", not "code".
 */
package com.lanvora.app.model.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OtpResult(
    @SerializedName("otp")
    val code: String? = null
) : Parcelable
