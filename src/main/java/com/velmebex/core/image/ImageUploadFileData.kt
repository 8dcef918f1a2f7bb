/*
 * Pairs an optional local path with the object-storage upload info for that file.
 */
package com.velmebex.core.image

data class ImageUploadFileData(
    val path: String?,
    val ossFileData: OssFileData
)
