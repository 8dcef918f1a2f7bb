package com.velmebex.message.data

/**
 * read_state is the only var, so read status can change in place; all other fields are fixed.
 */
data class MessageListData(var read_state: String,
                           val msg_id: String,
                           val title: String,
                           val push_time: String,
                           val top_state: Int,
                           val category: String,
                           val update_state :String,
                           val type : Int) : MessageListBaseData {
    override val messageCategory: String
        get() = category
    /**
     * Pinned only when top_state is exactly 1; any other value is unpinned.
     */
    override fun isTop() = top_state == 1

    override val pushTime: String
        get() = push_time
    override val msgTitle: String
        get() = title
    override val msgId: String
        get() = msg_id
    override val readState: String
        get() = read_state

    override val updateState: String
        get() = update_state
    override val msgType :Int
        get() = type
}
