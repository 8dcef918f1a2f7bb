/*
 * Reads a whole file into memory and returns it Base64-encoded, or null when the file is missing
 * or reading fails.
 */
package com.velmebex.express.web.util

import android.util.Base64

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object Base64Util {

    fun fileToBase64(file: File): String? {
        var base64: String? = null
        var inStream: InputStream? = null
        try {
            inStream = FileInputStream(file)
            // The buffer is sized by available() and filled by a single read, and only the len
            // bytes actually read are encoded; an empty file gives len 0 and an empty result.
            val bytes = ByteArray(inStream.available())
            val len = inStream.read(bytes)
            // DEFAULT flags insert line breaks into the output.
            base64 = Base64.encodeToString(bytes, 0, len, Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // A failure while closing is only printed, so the already encoded string is still
                // returned.
                inStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return base64
    }
}
