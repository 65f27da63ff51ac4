/*
 * Extension helpers that turn a string or a bitmap into OkHttp multipart pieces; the bitmap is
 * first written to a file through the given file manager and then sent from that file.
 */
package com.tormera.api_utils.extension

import android.graphics.Bitmap
import com.tormera.app_utils.manager.IFileManager
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun String.requestBodyPart(): RequestBody {
    return this.toRequestBody("multipart/form-data".toMediaTypeOrNull())
}

fun Bitmap.requestBodyPart(key: String, fileManager: IFileManager<Bitmap, File>): MultipartBody.Part {
    // The file is named from the current time in milliseconds.
    val photoPath = fileManager.write(Date().time.toString(), this)
    val requestFile = photoPath.asRequestBody("image/*".toMediaTypeOrNull())

    return MultipartBody.Part.createFormData(key, photoPath.name, requestFile)
}
