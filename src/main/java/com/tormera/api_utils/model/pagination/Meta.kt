/*
 * Holds paging state read from an API response, mapping snake_case JSON keys to fields via Gson.
 */
package com.tormera.api_utils.model.pagination

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and CREATOR from these constructor properties.
 */
@Parcelize
data class Meta(

    @field:SerializedName("current_page")
    var currentPage: Int = 0,
    @field:SerializedName("last_page")
    var lastPage: Int = 0,
    @field:SerializedName("total_item")
    var totalItem: Int = 0,
    @field:SerializedName("has_next_page")
    var hasNextPage: Boolean = false

) : Parcelable
