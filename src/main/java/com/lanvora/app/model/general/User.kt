/*
 * Describes a user as read by Gson from JSON keys, optionally with a nested marathon, and made
 * Parcelable.
 */
package com.lanvora.app.model.general

import android.os.Parcelable
import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson maps the JSON keys bib_no, tel and photo to refId, mobile and image; every field but id is
 * nullable and defaults to null.
 */
@Parcelize
data class User(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: List<Translation>? = null,

    @SerializedName("nickname")
    val nickname: List<Translation>? = null,

    @SerializedName("bib_no")
    val refId: String? = null,

    @SerializedName("tel")
    val mobile: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("photo")
    val image: String? = null,

    // Nested
    @SerializedName("marathon")
    val marathon: Marathon? = null,

    ) : Parcelable {

    companion object {
        /**
         * Placeholder user with id -1 and every other field null.
         */
        val NULL_USER = User(-1)
    }

}
