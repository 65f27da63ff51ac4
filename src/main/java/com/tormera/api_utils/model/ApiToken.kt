/*
 * Parcelable token string, filled by Gson from the JSON field "token".
 */
package com.tormera.api_utils.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ApiToken(
    @SerializedName("token")
    var token: String
) : Parcelable
