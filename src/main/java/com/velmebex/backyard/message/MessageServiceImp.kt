/*
 * Fetches message categories, message pages and single message details from the network service,
 * and keeps a local message table in step with them. loadMessageList writes each fetched page into
 * the table and then prunes old rows. loadMessageDb reads rows back by a query string.
 * loadMessageDetail either stores the opened message as read or deletes its local row when the
 * fetch yields nothing. Database work runs on Dispatchers.IO, while network calls run in the
 * caller's context.
 */
package com.velmebex.backyard.message

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.configuration.data.MessageTableItem
import com.velmebex.express.core.flashAppDatabase
import com.velmebex.express.msg.fetchNewMsgService
import com.velmebex.message.data.MessageListData
import com.velmebex.message.data.MessageTypeData
import com.velmebex.message.data.WebContentData
import com.velmebex.message.service.IMessageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageServiceImp : IMessageService {
    override suspend fun loadMessageTypeList(pageContext: ExpressFragment): List<MessageTypeData>? {
        // Returns null whenever awaitFlashResponse yields no response, so callers must handle a
        // missing list.
        return NetWorkService.fetchNewMsgService(fetchCallUrl(true, "php")).getMessageTypeList().awaitFlashResponse()?.data
    }

    override suspend fun loadMessageList(pageContext: ExpressFragment, pageNumber: Int, msgType: Int): Pair<Boolean, List<MessageListData>>? {
        // A null response or null data returns before any database work, which leaves the cached
        // table unchanged.
        val messagePageData = NetWorkService.fetchNewMsgService(fetchCallUrl(true, "php")).getMessageList(pageNumber, msgType).awaitFlashResponse()?.data
                ?: return null
        return withContext(Dispatchers.IO) {
            flashAppDatabase.messageDao().also { dao ->
                dao.insertAll(messagePageData.data.map {
                    // Stores a null category as an empty string and a null update_state as "0".
                    MessageTableItem(it.read_state, it.msg_id, it.title, it.push_time, it.top_state,
                            it.category ?: "", it.update_state ?: "0", it.type)
                })
                // drop stored messages pushed more than 60 days ago
                flashAppDatabase.messageDao().queryByTime(System.currentTimeMillis() / 1000 - 5184000)?.takeIf { it.isNotEmpty() }?.let {
                    flashAppDatabase.messageDao().deleteMore(it)
                }
            }
            // The flag is true only when last_page is 0. It is paired with the fetched list, not
            // with what was stored.
            Pair(messagePageData.last_page == 0, messagePageData.data)
        }
    }

    override suspend fun loadMessageDb(queryCondition: String, msgType: Int): List<MessageListData>? {
        return withContext(Dispatchers.IO) {
            // Each row gets the caller's msgType instead of its stored type, and a null query
            // result gives null.
            flashAppDatabase.messageDao().queryByCondition(queryCondition)?.map {
                MessageListData(it.read_state, it.msg_id, it.title, it.push_time, it.top_state,
                        it.category, it.update_state, msgType)
            }
        }

    }

    override suspend fun loadMessageDetail(pageContext: ExpressFragment, messageId: String): WebContentData? {
        val fetchDetail = NetWorkService.fetchNewMsgService(fetchCallUrl(true, "php"))
                .getMessageDetailNew(messageId).awaitFlashResponse()

        // With no response, the cached row for this id is removed before null is returned.
        if (fetchDetail == null) {
            withContext(Dispatchers.IO) {
                flashAppDatabase.messageDao().deleteById(messageId)
            }
            return null
        }
        val data = fetchDetail.data
        withContext(Dispatchers.IO) {
            data?.let {
                // Re-stores the message with read_state "1", top_state 0 and update_state "0", and
                // turns a null push_time into "".
                flashAppDatabase.messageDao().insertSingle(
                        MessageTableItem("1", it.msg_id, it.title, it.push_time ?: "", 0,
                                it.category, "0", it.type))
            }
        }
        if (data == null) {
            return null
        }
        // Here a null category becomes "0", unlike the empty string used when caching list pages.
        return WebContentData(data.read_state, data.msg_id, data.title, data.push_time, data.content,
                data.next_msg_id, data.must_submit, data.top_text, data.foot_text, data.category ?: "0")
    }

    override fun appToBackground() {
        super.appToBackground()
    }

    override fun appToForeground() {
        super.appToForeground()
    }

    override fun isForegroundAtLast(): Boolean {
        return super.isForegroundAtLast()
    }
}
