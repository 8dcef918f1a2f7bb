/*
 * Request body for qrLogin; coordinates default to 0.0 when omitted.
 */
package com.velmebex.express.scanlogin.data.model

data class NewScanLoginCheckBody(
    val qrtoken: String,
    val qrlat:Double=0.0,
    val qrlng:Double=0.0
)
