/*
 * Five fixed key strings, read-only vals shared through a single object.
 */
package com.velmebex.backyard.scheme

object KeyConstans {
    val KEY_VALUE: String = "v"
    val KEY_TYPE: String = "type"
    val KEY_BIZPARAM: String = "bizparam"
    val KEY_PAGEPATH: String = "path"

    val KEY_PARAMS: String = "params"
}
