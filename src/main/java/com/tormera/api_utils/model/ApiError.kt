/*
 * Parcelable error body mapped by Gson, whose per-field messages are looked up by key in the
 * optional meta fields.
 */
package com.tormera.api_utils.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Locale

@Parcelize
data class ApiError(
    @SerializedName("status_code") var statusCode: Int? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("error") var error: Error? = null,
    @SerializedName("meta") private var meta: ErrorMeta? = null
) : Parcelable {
    fun fieldMessage(key: String, locale: Locale): String? {
        // Returns null when meta, its fields or a field with this key is missing, and with
        // duplicate keys the first match is used.
        return meta?.fields?.find { it.key == key }?.message(locale)
    }

    val keys: List<String>
        get() = meta?.fields?.map { it.key } ?: emptyList()
}
