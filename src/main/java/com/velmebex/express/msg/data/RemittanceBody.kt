/*
 * Single-field data class holding clock_type as a string.
 */
package com.velmebex.express.msg.data

data class RemittanceBody(val clock_type: String)
