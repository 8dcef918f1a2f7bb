package com.velmebex.message.data

/**
 * type is an Int code; un_read is also kept as an Int.
 */
data class MessageTypeData(
        val un_read: Int,
        // 公告
        val name: String,
        // 1.公告通知
        // 2.轨迹通知
        // 3.其它通知
        val type: Int)
