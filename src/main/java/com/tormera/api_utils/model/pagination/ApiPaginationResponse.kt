package com.tormera.api_utils.model.pagination

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.collections.emptyList

/**
 * Paged API payload: the "data" list plus optional "meta" paging info, parcelable so it can be
 * passed between Android components.
 */
data class ApiPaginationResponse<T : Parcelable>(
    @field:SerializedName("data")
    var data: List<T> = emptyList(),
    @field:SerializedName("meta")
    var meta: Meta? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiPaginationResponse<Parcelable>> =
            object : Parcelable.Creator<ApiPaginationResponse<Parcelable>> {
                override fun createFromParcel(source: Parcel) =
                    ApiPaginationResponse<Parcelable>(source)

                override fun newArray(size: Int) = arrayOfNulls<ApiPaginationResponse<Parcelable>>(
                    size
                )
            }
    }

    /**
     * Marker written in place of a class name when meta is null.
     */
    private val EMPTY = "empty"

    /**
     * Reads meta's class name first, then meta unless the name is the marker; then the item count
     * and, when there are items, the first item's class name, whose class loader restores them.
     */
    constructor(source: Parcel) : this() {
        val className = source.readString()
        meta = className.let {
            if (it == EMPTY) {
                return@let null
            } else {
                return@let source.readParcelable<Meta>(it?.let { name -> Class.forName(name).classLoader })
            }
        }
        if (source.readInt() > 0) {
            data = ArrayList<T>().apply { source.readList(this, Class.forName(source.readString()!!).classLoader) }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The first string written is meta's class name, or the marker when meta is null; meta
            // itself follows when present.
            writeString(meta?.javaClass?.name ?: EMPTY)
            meta?.let { writeParcelable(it, flags) }
            // An empty list writes only a count of 0, with no class name.
            if (data.size == 0) {
                writeInt(0)
            } else {
                // Element class is taken from the first item only.
                writeInt(data.size)
                writeString(data[0]::class.java.name)
                writeList(data)
            }
        }
    }

    override fun describeContents() = 0

}
