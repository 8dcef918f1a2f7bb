package com.velmebex.backyard.attendance.work

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片保存
 */
object ImageUtils {

    /**
     * 把 [src] 以 [format] 保存到 [filePath]（已存在则覆盖），成功返回 true
     */
    @JvmStatic
    fun save(src: Bitmap?, filePath: String?, format: Bitmap.CompressFormat, quality: Int = 100): Boolean {
        if (src == null || src.isRecycled || filePath.isNullOrEmpty()) return false
        val file = File(filePath)
        file.parentFile?.mkdirs()
        // An existing file that cannot be deleted fails the save rather than being written over.
        if (file.exists() && !file.delete()) return false
        return try {
            // The result is compress's own success flag. use closes the stream even when compress
            // fails.
            BufferedOutputStream(FileOutputStream(file)).use { src.compress(format, quality, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
