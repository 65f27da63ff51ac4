/*
 * Gson fills this Parcelable from JSON, mapping the heading and content keys onto the headline and
 * body translation lists.
 */
package com.lanvora.app.model.home

import android.os.Parcelable

import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.enums.ContentSlug

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppContent(
	@SerializedName("slug") private val slug: String? = null,
	@SerializedName("image") val image: String? = null,
	@SerializedName("heading") val headline: List<Translation>? = null,
	@SerializedName("content") val body: List<Translation>? = null,
) : Parcelable {
	/**
	 * Converts the private raw slug through ContentSlug.fromString on every read, so the result is
	 * never cached.
	 */
	val session
		get() = ContentSlug.fromString(slug)
}
