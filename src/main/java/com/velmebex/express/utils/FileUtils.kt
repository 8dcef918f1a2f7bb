/*
 * Top-level helpers for files and text: deleting cached signer images, stripping whitespace and
 * zero-width characters, resolving a Uri to a file path, and keeping only digits.
 */
package com.velmebex.express.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.velmebex.core.app.ApplicationHolder
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

fun clearSignerImage() {
    val filePath = ApplicationHolder.applicationContext().externalCacheDir?.absolutePath
    if (filePath.isNullOrEmpty()) {
        return
    }
    val cacheDir = java.io.File(ApplicationHolder.applicationContext().externalCacheDir?.absolutePath + File.separator)
    if (!cacheDir.exists()) {
        return
    }
    val fileList = cacheDir?.listFiles()
    if (fileList == null || fileList.isEmpty()) return
    for (i in fileList.indices) {
        val filePath = fileList[i].path
        // Deletes each file directly in the external cache directory whose path ends in
        // signer.jpg; subdirectories are not searched.
        if (filePath.endsWith("signer.jpg")) {
            fileList[i].delete()
        }
    }
}

fun replaceSpecialStr(text: String?): String {
    var result = ""
    if (null != text) {
        // Removes all whitespace, e.g. " a b\n" becomes "ab"; null input gives an empty string.
        val p = Pattern.compile("\\s*|\r|\n|\t")
        val m = p.matcher(text)
        result = m.replaceAll("")
    }
    // Zero-width space, non-joiner and joiner are not matched by \s, so they are removed
    // separately.
    return result.replace(Regex("\\u200B"), "").replace(Regex("\\u200C"), "").replace(Regex("\\u200D"), "")
}

fun getRealFilePath(context: Context, uri: Uri?): String? {
    if (null == uri) return null
    val scheme = uri.scheme
    var data: String? = null
    // A Uri with no scheme or a file scheme maps to its path; any scheme other than content gives
    // null.
    if (scheme == null)
        data = uri.path
    else if (ContentResolver.SCHEME_FILE == scheme) {
        data = uri.path
    } else if (ContentResolver.SCHEME_CONTENT == scheme) {
        // Content Uris read the DATA column of the first row; no row or no column leaves null.
        val cursor = context.contentResolver.query(uri, arrayOf (MediaStore.Images.ImageColumns.DATA), null, null, null)
        cursor.use {
            if (null != cursor && cursor.moveToFirst()) {
                val index = cursor!!.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                if (index > -1) {
                    data = cursor!!.getString(index)
                }
            }
        }
    }
    return data
}

fun keepDigital(oldString: String): String {
    val newString = StringBuffer()
    val p: Pattern = Pattern.compile("\\d")
    val m: Matcher = p.matcher(oldString)
    // Keeps ASCII digits in order, e.g. "a1b22" gives "122".
    while (m.find()) {
        newString.append(m.group())
    }
    return newString.toString()
}
