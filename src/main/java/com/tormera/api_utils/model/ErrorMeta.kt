/*
 * Parcelable JSON wrapper holding a nullable list of per-field Error objects.
 */
package com.tormera.api_utils.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ErrorMeta(
    @SerializedName("fields")
    val fields: List<Error>? = null
) : Parcelable
