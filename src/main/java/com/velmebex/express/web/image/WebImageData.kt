/*
 * Holds a list of image strings and an index into that list.
 */
package com.velmebex.express.web.image

data class WebImageData(
    val imageArr: List<String>,
    val index: Int
)
