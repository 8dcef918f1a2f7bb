/*
 * Declares what a message feature implementation must provide. It loads message types, queries
 * stored messages, loads pages of messages and loads the detail of a single message. These loads
 * suspend and may return null. Default methods record whether the app is in the foreground under
 * one preference key.
 */
package com.velmebex.message.service

import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.message.data.MessageListData
import com.velmebex.message.data.MessageTypeData
import com.velmebex.message.data.WebContentData

interface IMessageService {

    suspend fun loadMessageTypeList(pageContext: ExpressFragment): List<MessageTypeData>?

    suspend fun loadMessageDb(queryCondition: String, msgType: Int): List<MessageListData>?

    suspend fun loadMessageList(
        pageContext: ExpressFragment,
        pageNumber: Int,
        msgType: Int
    ): Pair<Boolean, List<MessageListData>>?

    suspend fun loadMessageDetail(
        pageContext: ExpressFragment,
        messageId: String
    ): WebContentData?

    fun appToBackground() {
        // Both setters write the key that isForegroundAtLast reads, so it reports whichever call
        // was made most recently.
        ExpressPreference.setAppFlag("msg_app_is_fore", false)
    }

    fun appToForeground() {
        ExpressPreference.setAppFlag("msg_app_is_fore", true)
    }

    fun isForegroundAtLast() = ExpressPreference.getAppFlag("msg_app_is_fore")
}
