/*
 * Token-only request body used by the cancel and check calls.
 */
package com.velmebex.express.scanlogin.data.model

data class ScanLoginCheckBody(
    val qrtoken: String
)
