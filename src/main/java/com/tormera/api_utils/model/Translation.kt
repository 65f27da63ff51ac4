/*
 * Parcelable JSON pair of a language tag and its message.
 */
package com.tormera.api_utils.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Locale

@Parcelize
data class Translation(
    @SerializedName("locale")
    private var localeString: String,
    @SerializedName("message")
    var message: String? = null
) : Parcelable {

  /**
   * Re-parsed on every read; the tag "en" gives a Locale equal to Locale.ENGLISH.
   */
  val locale: Locale get() = Locale.forLanguageTag(localeString)
}
