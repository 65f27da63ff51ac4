/*
 * Compresses a bitmap to JPEG bytes at quality 70, writes those bytes to shared picture storage
 * and returns them to the caller. On Android Q and later the target is a new MediaStore image row
 * named fileName; on older versions it is fileName.png in the public Pictures directory, created
 * if absent. The byte array is returned even when no output stream could be opened or the write
 * throws.
 */
package com.lanvora.app.manager

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.tormera.app_utils.manager.IFileManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class BitmapManager(
    private val context: Context
) : IFileManager<Bitmap, ByteArray> {

    override fun read(fileName: String): Bitmap {
        TODO("Not yet implemented")
    }

    override fun write(fileName: String, data: Bitmap): ByteArray {
        var fos: OutputStream?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver: ContentResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            }

            val imageUri =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            // If insert returns null, fos stays null and the safe calls below skip the write
            // entirely.
            fos = imageUri?.let {
                resolver.openOutputStream(it)
            }

        } else {
            val imagesDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, "$fileName.png")
            if (!imagesDir.exists())
                imagesDir.mkdirs()
            fos = FileOutputStream(image)
        }

        // Compression happens after the output target is prepared, so on Q and later the
        // MediaStore row already exists before any bytes are produced.
        val baos = ByteArrayOutputStream()
        data.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        val byteArray = baos.toByteArray()

        try {
            fos?.write(byteArray)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return byteArray
    }
}
