package com.velmebex.message.data

/**
 *  @describe  消息接口基类
 */
interface MessageListBaseData {
    val pushTime: String
    val msgTitle: String
    val msgId: String
    val readState: String
    val messageCategory:String
    val updateState:String
    val msgType:Int
    /**
     * Defaults to false, so items count as pinned only where an implementation overrides this.
     */
    fun isTop() = false
}
