/*
 * Stores strings as fileName.txt in the app-specific external files directory. write replaces the
 * whole file and returns it, or returns null after an IOException. read returns the file's text,
 * or null when the file is absent.
 */
package com.lanvora.app.manager

import android.content.Context
import com.tormera.app_utils.manager.IFileManager
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStreamWriter

class TextFileManager(
    private val context: Context
) : IFileManager<String?, File?> {

    override fun read(fileName: String): String? {
        val file = File(context.getExternalFilesDir(null), "$fileName.txt")
        if (!file.exists())
            return null

        val text = StringBuilder()
        val br = BufferedReader(FileReader(file))

        // this will reference one line at a time
        var line = br.readLine()

        // Line terminators are normalized: every line, the last one included, gets a single "\n"
        // appended, so "a\r\nb" reads back as "a\nb\n".
        while (line != null) {
            text.append(line).appendLine()
            line = br.readLine()
        }

        return text.toString()
    }

    override fun write(fileName: String, data: String?): File? {
        try {
            val file = File(context.getExternalFilesDir(null), "$fileName.txt")

            if (!file.exists())
                file.createNewFile()

            // append is false, so any earlier contents are truncated.
            val fw = FileOutputStream(file, false)
            val writer = OutputStreamWriter(fw)
            writer.write(data)
            writer.close()
            fw.close()

            return file
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
