/*
 * Saves a bitmap as a PNG in the app-specific external files directory. It returns a content Uri
 * for that file through the FileProvider whose authority is the package name plus ".provider", or
 * null if an IOException is thrown; read is not implemented.
 */
package com.lanvora.app.manager

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.tormera.app_utils.manager.IFileManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BitmapFileManager(
    private val context: Context
) : IFileManager<Bitmap, Uri?> {

    override fun read(fileName: String): Bitmap {
        TODO("Not yet implemented")
    }

    override fun write(fileName: String, data: Bitmap) : Uri? {
        try {
            val path = context.getExternalFilesDir(null)
            val bmpFile = File(path, "${System.currentTimeMillis()}.png")
            bmpFile.createNewFile()

            val fOut = FileOutputStream(bmpFile)
            fOut.use {
                // Quality 70 has no effect because PNG is lossless; use closes the stream once
                // compression returns.
                data.compress(Bitmap.CompressFormat.PNG, 70, fOut)
            }

            return FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                bmpFile
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
