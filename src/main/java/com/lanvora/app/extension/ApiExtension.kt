/*
 * Turns a bitmap into a multipart image part, using the bytes that the file manager produces.
 */
package com.lanvora.app.extension

import android.graphics.Bitmap
import com.tormera.app_utils.manager.IFileManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

fun Bitmap.requestBodyPart(
    key: String,
    fileManager: IFileManager<Bitmap, ByteArray>
): MultipartBody.Part {
    // The current time in milliseconds serves both as the name given to the file manager and as
    // the part's filename.
    val name = System.currentTimeMillis().toString()
    val bytes = fileManager.write(name, this)
    val mediaType = "image/*".toMediaTypeOrNull()
    val requestBody = bytes.toRequestBody(mediaType)
    return MultipartBody.Part.createFormData(key, name, requestBody)
}
