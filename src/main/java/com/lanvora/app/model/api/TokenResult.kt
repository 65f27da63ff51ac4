/*
 * Parcelable API result pairing a required token string with an optional User; the token is
 * mutable, the user is not.
 */
package com.lanvora.app.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.general.User
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TokenResult(

    @SerializedName("token")
    var token: String,

    @SerializedName("user")
    val user: User?= null

) : Parcelable
