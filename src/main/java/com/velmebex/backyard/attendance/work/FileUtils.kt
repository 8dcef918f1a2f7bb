package com.velmebex.backyard.attendance.work

import com.velmebex.core.app.ApplicationHolder

/**
 * 考勤拍照的文件目录
 */
object FileUtils {

    /**
     * 拍照图片的根目录：应用的 externalCacheDir（没有外部存储时用 cacheDir），图片上传后即删除
     */
    @JvmStatic
    fun getRootPath(): String {
        val context = ApplicationHolder.applicationContext()
        // externalCacheDir is null when external storage is unavailable, so the internal cacheDir
        // is used instead.
        val dir = context.externalCacheDir ?: context.cacheDir
        return dir.absolutePath
    }
}
