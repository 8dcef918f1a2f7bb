package com.velmebex.message.data

/**
 * exist is kept as a String, not a number, unlike last_page elsewhere.
 */
data class MessageLast(val msg_id: String,
                       // 1还有下一页；0没有下一页
                       val exist: String)
