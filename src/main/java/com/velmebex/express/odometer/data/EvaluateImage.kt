/*
 * Pairs an optional local file path with two reassignable image keys.
 */
package com.velmebex.express.odometer.data

data class EvaluateImage(
    val filePath: String?,
    var image_object_key: String?,
    var image_url_key: String?
)
