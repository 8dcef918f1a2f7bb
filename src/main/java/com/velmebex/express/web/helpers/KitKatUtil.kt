package com.velmebex.express.web.helpers

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * 把文件选择器返回的 Uri 转成本地文件路径 (KitKat 起的 DocumentsProvider Uri 也可).
 */
object KitKatUtil {

    /**
     * 返回 [uri] 指向的文件路径, 无法得知时返回 null.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    // A docId like "primary:DCIM/a.jpg" maps to external storage + "/DCIM/a.jpg".
                    // Other volumes fall through to null.
                    val split = docId.split(":")
                    if ("primary".equals(split[0], true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split.getOrElse(1) { "" }
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // Download document ids must be numeric here; any other id returns null.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), docId.toLongOrNull() ?: return null
                    )
                    return getDataColumn(context, contentUri, null, null)
                }
                "com.android.providers.media.documents" -> {
                    val split = docId.split(":")
                    // A docId like "image:42" selects the image collection and queries _id = 42.
                    // Unknown types return null.
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
        } else if ("content".equals(uri.scheme, true)) {
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, true)) {
            // file: Uris already carry the path.
            return uri.path
        }
        return null
    }

    /**
     * KitKat 相册返回的 Uri 对应的文件路径.
     */
    fun getRealPathFromURI(context: Context, uri: Uri): String =
        getPath(context, uri) ?: uri.path ?: ""

    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        val column = MediaStore.MediaColumns.DATA
        // use closes the cursor even on the early return. A query with no rows gives null.
        context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Throws if the provider has no _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
        }
        return null
    }
}
