/*
 * Response payload of tool/fnum, holding two non-null strings, fnumber and rnumber.
 */
package com.velmebex.express.dial

data class DialPhoneRealData(
    val fnumber: String,
    val rnumber: String
)
