/*
 * Holds the id of a message referenced by a clock-out check.
 */
package com.velmebex.express.msg.data

data class MessageDetail(val msg_id: String)
