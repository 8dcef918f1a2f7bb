package com.velmebex.backyard.permission

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.velmebex.core.app.ApplicationHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照/相册图片压缩，压缩后的图片放在 externalCacheDir/[cacheDir] 下
 */
object BitmapUtils {

    /** 最长边超过该像素时按 inSampleSize 缩小 */
    private const val MAX_PIXEL = 2000

    /**
     * 压缩 [uri] 指向的图片（content:// 或 file://），返回压缩后的文件，读不出图片时返回 null
     * @param deleteSource 压缩后是否删除原图（仅 file://）
     */
    fun compressPixel(uri: Uri, cacheDir: String = "", deleteSource: Boolean = false): File? {
        val resolver = ApplicationHolder.applicationContext().contentResolver
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        var scale = 1
        while (options.outHeight / scale > MAX_PIXEL || options.outWidth / scale > MAX_PIXEL) {
            scale *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = scale
        val bmp = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val dir = cacheDirFile(cacheDir).apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        val compressResult = BufferedOutputStream(FileOutputStream(file)).use {
            bmp.compress(Bitmap.CompressFormat.JPEG, if (scale > 1) 95 else 100, it)
        }
        bmp.recycle()
        if (deleteSource && uri.scheme == "file") {
            uri.path?.let { File(it).delete() }
        }
        return if (compressResult) file else null
    }

    /**
     * 清理 externalCacheDir/[cacheDir] 下的缓存图片
     */
    fun deleteCacheFile(cacheDir: String) {
        if (cacheDir.isEmpty()) return
        cacheDirFile(cacheDir).listFiles()?.forEach { it.delete() }
    }

    private fun cacheDirFile(cacheDir: String): File {
        val context = ApplicationHolder.applicationContext()
        val root = context.externalCacheDir ?: context.cacheDir
        return if (cacheDir.isEmpty()) root else File(root, cacheDir)
    }
}
