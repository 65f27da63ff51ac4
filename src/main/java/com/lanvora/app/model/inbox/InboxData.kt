/*
 * Holds the deep-link target of an inbox message, parsed by Gson and Parcelable.
 */
package com.lanvora.app.model.inbox

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.enums.SCDeepLink

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InboxData(
	@SerializedName("type") private val targetType: String? = null,
	@SerializedName("id") val targetId: Int? = null) : Parcelable {
	
	/**
	 * Re-derived from the private raw type string on each read.
	 */
	val type
		get() = SCDeepLink.fromString(targetType)
}
