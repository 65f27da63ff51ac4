/*
 * Parcelable API result holding an optional Meta and an optional unread count, read from the
 * "unread" JSON key.
 */
package com.lanvora.app.model.api

import android.os.Parcelable
import com.tormera.api_utils.model.pagination.Meta
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GenericResult(

    val meta: Meta? = null,

    @SerializedName("unread")
    val unread: Int? = null

    ) : Parcelable
