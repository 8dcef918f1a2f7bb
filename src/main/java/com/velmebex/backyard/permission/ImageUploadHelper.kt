/*
 * Converts an image Uri to a File on the Default dispatcher, either through
 * BitmapUtils.compressPixel or directly from the Uri's path; imageUri2Path returns that file's
 * absolute path and skips compression by default.
 */
package com.velmebex.backyard.permission

import android.net.Uri
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUploadHelper {

    suspend fun imageUri2File(filePath: Uri, cacheDir: String = "", withCompress: Boolean = true): File? {
        // Compression runs off the caller's thread, keeping the caller's context elements
        return withContext(coroutineContext + Dispatchers.Default) {
            if (withCompress) {
                BitmapUtils.compressPixel(filePath, cacheDir, false)
            } else {
                // No copy is made here; the File simply points at the Uri's own path.
                File(filePath.path)
            }
        }
    }

    suspend fun imageUri2Path(filePath: Uri, withCompress: Boolean = false): String? {
        return imageUri2File(filePath, withCompress = withCompress)?.absolutePath
    }
}
