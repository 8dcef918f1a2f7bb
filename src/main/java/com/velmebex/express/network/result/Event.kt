package com.velmebex.express.network.result

/**
 * 只被消费一次的事件数据
 */
open class Event<out T>(private val content: T) {

    /**
     * Set once by getContentIfNotHandled and never reset; peekContent ignores it.
     */
    var hasBeenHandled = false
        private set

    /**
     * 未被消费时返回内容并标记为已消费
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
