/*
 * Request body sent to tool/fnum; its fnumber may be null.
 */
package com.velmebex.express.dial

data class DialPhoneVirData(val fnumber: String?)
