/*
 * Represents one inbox message parsed by Gson, with translated heading and body; its target
 * accessors read through the private nested data.
 */
package com.lanvora.app.model.inbox

import android.os.Parcelable

import com.tormera.api_utils.model.Translation
import com.google.gson.annotations.SerializedName
import com.lanvora.app.model.enums.SCDeepLink

import java.util.Date

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InboxMessage(
	@SerializedName("id") val id: Int,
	@SerializedName("time") val time: Date? = null,
	@SerializedName("is_read") var isRead: Boolean = true,
	@SerializedName("heading") val headline: List<Translation>? = emptyList(),
	@SerializedName("content") val body: List<Translation>? = emptyList(),
	@SerializedName("data") private val data: InboxData? = null
) : Parcelable {
	/**
	 * Null when the message has no nested data.
	 */
	val targetId: Int?
		get() = data?.targetId
	
	/**
	 * Falls back to SCDeepLink.Unknown when the nested data is absent.
	 */
	val targetType: SCDeepLink
		get() = data?.type ?: SCDeepLink.Unknown
}
