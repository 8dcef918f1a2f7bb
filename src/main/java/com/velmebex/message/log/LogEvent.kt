/*
 * Holds string constants that name logged events, here a search click.
 */
package com.velmebex.message.log

object LogEvent {
    //消息
    const val MESSAGE_BUTTON_SEARCH = "search_click"
}
