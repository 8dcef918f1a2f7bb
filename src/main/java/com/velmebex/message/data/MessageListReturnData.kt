package com.velmebex.message.data

import java.util.ArrayList

/**
 * last_page is an Int here, while MessageLast.exist carries its page flag as a String.
 */
data class MessageListReturnData(
        val data : ArrayList<MessageListData>,
        val last_page : Int
)
