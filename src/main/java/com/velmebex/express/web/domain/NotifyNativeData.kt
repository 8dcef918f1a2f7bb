/*
 * Pairs a type string with a data string, both required and non-null.
 */
package com.velmebex.express.web.domain

data class NotifyNativeData(
    val type: String,
    val data: String
)
