/*
 * Decodes an image file so neither side exceeds 2000 pixels and writes it as a JPEG into the app's
 * external cache directory. compressPixel gets the sample factor and bitmap from
 * getCompressBitmap, picks the quality from the factor, and returns the written file, or null if
 * decoding or compression fails.
 */
package com.velmebex.backyard.attendance.work

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velmebex.core.app.ApplicationHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object BitmapUtils {

    fun compressPixel(filePath: String): File? {
        val (scale, bmp) = getCompressBitmap(filePath)
        // A null bitmap means the path could not be decoded, so this falls through to return null.
        bmp?.let {
            val file =
                File(ApplicationHolder.applicationContext().externalCacheDir?.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
            var bos: OutputStream? = null
            val compressResult: Boolean
            try {
                bos = BufferedOutputStream(FileOutputStream(file))
                // Uses quality 95 when the image was downsampled and 100 when it was decoded at
                // full size.
                compressResult = it.compress(Bitmap.CompressFormat.JPEG, if (scale > 1) 95 else 100, bos)
                bos.flush()
            } catch (e: Throwable) {
                bos?.close()
                throw e
            }
            bos?.close()
            if (compressResult) return file
        }
        return null
    }

    private fun getCompressBitmap(filePath: String, mContext: Context? = null): Pair<Int, Bitmap?> {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        //Returns null, sizes are in the options variable
        BitmapFactory.decodeFile(filePath, options)
        var scale = 1
        val maxPixel = 2000
        // Example: a 4000x3000 image gives bounds of 2000x1500 at factor 2, so the loop stops
        // because 2000 is not above the limit.
        if (options.outHeight > maxPixel || options.outWidth > maxPixel) {
            scale = 2
            options.inSampleSize = scale
            BitmapFactory.decodeFile(filePath, options)
        }
        // Each pass raises the factor by 2 and re-reads only the bounds, until both sides fit.
        while (options.outHeight > maxPixel || options.outWidth > maxPixel) {
            scale += 2
            options.inSampleSize = scale
            BitmapFactory.decodeFile(filePath, options)
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = scale
        var bmp = BitmapFactory.decodeFile(filePath, options)
        return scale to bmp
    }

}
