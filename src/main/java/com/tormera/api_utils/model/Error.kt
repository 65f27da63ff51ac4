/*
 * Parcelable JSON error with a key, a fallback message and per-locale translations.
 */
package com.tormera.api_utils.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Locale

@Parcelize
data class Error(
    @SerializedName("key")
    var key: String,
    @SerializedName("translations")
    private var translations: List<Translation>? = emptyList(),
    @SerializedName("message")
    private var message: String? = null
) : Parcelable {

  /**
   * An exact Locale match wins first, so "en-US" misses ENGLISH; otherwise the raw message is
   * used, or an empty string if both are absent.
   */
  fun message(locale: Locale = Locale.ENGLISH): String {
    return translations?.firstOrNull { it.locale == locale }?.message
        ?: message
        ?: ""
  }
}
