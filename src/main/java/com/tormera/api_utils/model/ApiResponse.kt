/*
 * Parcelable wrapper around a Gson-mapped data field of any parcelable type. writeToParcel and the
 * Parcel constructor must stay in step: first the marker string, then the parcelable.
 */
package com.tormera.api_utils.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class ApiResponse<T : Parcelable>(@SerializedName("data") var data: T? = null) :
    Parcelable {

    private val EMPTY = "empty"

    // The data's class name comes first so its class loader can be used to read it
    constructor(source: Parcel) : this(null) {
        val type: String? = source.readString()
        // The EMPTY marker stands for null data, and any other string must name a class that
        // Class.forName can load, or reading throws.
        data = if (type != EMPTY)
            source.readParcelable(type?.let { Class.forName(it).classLoader })
        else
            null
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Uses the runtime class, so a subclass instance is recorded under its own name.
        val type = if (data == null) EMPTY else data!!::class.java.name
        dest.writeString(type)
        dest.writeParcelable(data, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiResponse<Parcelable>> = object : Parcelable.Creator<ApiResponse<Parcelable>> {
            override fun createFromParcel(source: Parcel): ApiResponse<Parcelable> =  ApiResponse(source)

            override fun newArray(size: Int) = arrayOfNulls<ApiResponse<Parcelable>>(size)
        }
    }
}
