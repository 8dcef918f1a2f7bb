// Stand-in for Huawei Push Kit's RemoteMessage (com.huawei.hms.push), which the registry does not serve.
// Built from the bundle of a delivered message: "from" is the sender, "message_id" the id, "data" the data
// payload as a JSON object string (what the real getData() returns; dataOfMap is the same as a map), and
// "notification_title"/"notification_body" the notification payload.
package com.huawei.hms.push

import android.os.Bundle
import org.json.JSONObject

class RemoteMessage(private val bundle: Bundle) {

    val from: String?
        get() = bundle.getString("from")

    val messageId: String?
        get() = bundle.getString("message_id")

    /** The data payload as a JSON object string ("" when there is none). */
    val data: String
        get() = bundle.getString("data") ?: ""

    val dataOfMap: Map<String, String>
        get() {
            if (data.isEmpty()) return emptyMap()
            val json = JSONObject(data)
            return json.keys().asSequence().associateWith { json.optString(it) }
        }

    val notification: Notification?
        get() = if (bundle.containsKey("notification_title") || bundle.containsKey("notification_body")) Notification(bundle) else null

    class Notification internal constructor(bundle: Bundle) {
        val title: String? = bundle.getString("notification_title")
        val body: String? = bundle.getString("notification_body")
    }

    /** Builds a data message for [to], as the real RemoteMessage.Builder does. */
    class Builder(to: String) {
        private val bundle = Bundle().apply { putString("to", to) }
        private val data = LinkedHashMap<String, String>()

        fun addData(key: String, value: String) = apply { data[key] = value }

        fun setData(data: Map<String, String>) = apply { this.data.clear(); this.data.putAll(data) }

        fun setMessageId(messageId: String) = apply { bundle.putString("message_id", messageId) }

        fun build() = RemoteMessage(Bundle(bundle).apply { putString("data", JSONObject(data as Map<*, *>).toString()) })
    }
}
