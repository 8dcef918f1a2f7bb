/*
 * Tracks one local file to upload: file_name defaults to the path's last segment, and state starts
 * at -1 until the upload observer sets 0 on success or 1 on failure.
 */
package com.velmebex.core.image

import java.io.File

data class LocalFileData(
    val path: String,
    var file_name: String = File(path).name,
    var state: Int = -1,
    var ossFileData: OssFileData? = null
)
