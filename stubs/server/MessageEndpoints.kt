// Stand-in for the company's BackYard API server: the endpoints of messages and push (see Endpoints.kt).
// Messages are seeded per staff from messages.json next to seed.json (push time given as hours before the server
// started); each server keeps its own copy in memory, and reading a detail marks the message read.
package server

import java.util.WeakHashMap

class MessageType(val type: Int = 0, val name: String = "")

class Message(val msgId: String = "", val staffId: Long = 0, val type: Int = 0, val title: String = "",
              val content: String = "", val hoursAgo: Long = 0, val top: Boolean = false, val category: String = "1",
              val updateState: String = "0", val mustRead: Boolean = false, val mustSubmit: Int = 0,
              val topText: String = "", val footText: String = "") {
    @Volatile var read: Boolean = false
    @Transient var pushTime: Long = 0
}

class MessageBox(val types: List<MessageType> = emptyList(), val messages: List<Message> = emptyList(),
                 val audits: Map<String, Int> = emptyMap())

const val MESSAGE_PAGE_SIZE = 3

private val boxes = WeakHashMap<ServerState, MessageBox>()

/** This server's messages (loaded from messages.json on first use). */
val ServerState.messageBox: MessageBox
    get() = synchronized(boxes) {
        boxes.getOrPut(this) {
            val now = System.currentTimeMillis() / 1000
            gson.fromJson(java.io.File(dataDir, "messages.json").readText(), MessageBox::class.java).also { box ->
                box.messages.forEach {
                    require(it.staffId in staff) { "messages.json: ${it.msgId} is for unknown staff ${it.staffId}" }
                    it.pushTime = now - it.hoursAgo * 3600
                }
            }
        }
    }

/** The caller's messages, newest first. */
private fun ApiCall.messages(): List<Message> =
    state.messageBox.messages.filter { it.staffId == staff.staffId }.sortedByDescending { it.pushTime }

/** The caller's unread messages that must be read (before a clock-out), newest first. */
private fun ApiCall.unreadMustRead(): List<Message> = messages().filter { it.mustRead && !it.read }

val messageEndpoints: Map<String, Endpoint> = mapOf(
    // -> List<MessageTypeData {un_read, name, type}>: every type, with the caller's unread count.
    "backyard/msg_unread_type_list" to Endpoint { call ->
        val mine = call.messages()
        ok(call.state.messageBox.types.map { t ->
            mapOf("un_read" to mine.count { it.type == t.type && !it.read }, "name" to t.name, "type" to t.type)
        })
    },

    // ?p=page (from 1)&type -> MessageListReturnData {data: [MessageListData], last_page: 1 on the last page, else 0};
    // pinned messages first, then newest first.
    "backyard/msg_list" to Endpoint { call ->
        val page = call.int("p")
        val type = call.int("type")
        if (page == null || page < 1) {
            fail("p must be a page number from 1")
        } else if (call.state.messageBox.types.none { it.type == type }) {
            fail("Unknown message type")
        } else {
            val all = call.messages().filter { it.type == type }.sortedByDescending { it.top }
            val items = all.drop((page - 1) * MESSAGE_PAGE_SIZE).take(MESSAGE_PAGE_SIZE)
            ok(mapOf(
                "data" to items.map {
                    mapOf("read_state" to if (it.read) "1" else "0", "msg_id" to it.msgId, "title" to it.title,
                        "push_time" to it.pushTime.toString(), "top_state" to if (it.top) 1 else 0,
                        "category" to it.category, "update_state" to it.updateState, "type" to it.type)
                },
                "last_page" to if (page * MESSAGE_PAGE_SIZE >= all.size) 1 else 0,
            ))
        }
    },

    // ?msg_id -> MessageDetailInfo; the message is now read. next_msg_id: the caller's next unread must-read
    // message, "" when none is left.
    "backyard/msg_detail_new" to Endpoint { call ->
        val msg = call.messages().firstOrNull { it.msgId == call.string("msg_id") }
        if (msg == null) {
            fail("This message does not exist")
        } else {
            msg.read = true
            ok(mapOf(
                "read_state" to "1", "msg_id" to msg.msgId, "title" to msg.title, "push_time" to msg.pushTime.toString(),
                "content" to msg.content, "next_msg_id" to (call.unreadMustRead().firstOrNull()?.msgId ?: ""),
                "must_submit" to msg.mustSubmit, "top_text" to msg.topText, "foot_text" to msg.footText,
                "category" to msg.category, "update_state" to msg.updateState, "type" to msg.type,
            ))
        }
    },

    // -> MessageLast {msg_id: the newest unread must-read message or "", exist: "1" when more are left after it}.
    "backyard/get_new_msg" to Endpoint { call ->
        val left = call.unreadMustRead()
        ok(mapOf("msg_id" to (left.firstOrNull()?.msgId ?: ""), "exist" to if (left.size > 1) "1" else "0"))
    },

    // -> {un_read: the caller's unread messages, un_audit: approvals waiting for the caller} (counts as strings).
    "backyard/un_read_and_audit" to Endpoint { call ->
        ok(mapOf(
            "un_read" to call.messages().count { !it.read }.toString(),
            "un_audit" to (call.state.messageBox.audits[call.staff.staffId.toString()] ?: 0).toString(),
        ))
    },
)
