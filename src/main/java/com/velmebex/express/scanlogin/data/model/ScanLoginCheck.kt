/*
 * Response payload of checkQrLogin, carrying two integer codes.
 */
package com.velmebex.express.scanlogin.data.model

data class ScanLoginCheck(
    val state: Int,
    val qr_equipment_type: Int
)
