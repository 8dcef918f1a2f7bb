/*
 * Remittance dialog text and status flags; is_ces_tra may be null.
 */
package com.velmebex.express.msg.data

data class RemittanceRes(
    val dialog_msg: String,
    val dialog_status: Int,
    val dialog_must_status: Int,
    val is_ces_tra: Int?
)
