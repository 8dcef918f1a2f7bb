/*
 * Holds the detail of one message for display. Top and foot text default to empty strings, and
 * must_submit is the only field that can be changed after construction.
 */
package com.velmebex.message.data

data class WebContentData(
    val read_state: String, // 1
    val msg_id: String, // 6
    val title: String, // title title
    val push_time: String?, // 1547197889
    val content: String, // content_here
    val next_msg_id: String, // 0
    var must_submit: Int, // 1
    val top_text: String = "", // top_text
    val foot_text: String = "", // foot_text
    val category: String
)
