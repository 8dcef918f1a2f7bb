// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), which the registry
// does not serve. Built, like the real one, from the bundle of a delivered message: "from" is the sender,
// "google.message_id" the id, "gcm.n.title"/"gcm.n.body" the notification payload, and every other key
// (not starting with "google." or "gcm.", nor "from"/"message_type"/"collapse_key") is a data entry.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val from: String?
        get() = bundle.getString("from")

    val messageId: String?
        get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    val data: Map<String, String> by lazy {
        bundle.keySet()
            .filter { !it.startsWith("google.") && !it.startsWith("gcm.") && it !in RESERVED }
            .mapNotNull { key -> bundle.get(key)?.let { key to it.toString() } }
            .toMap()
    }

    val notification: Notification?
        get() = if (bundle.keySet().any { it.startsWith("gcm.n.") }) Notification(bundle) else null

    class Notification internal constructor(bundle: Bundle) {
        val title: String? = bundle.getString("gcm.n.title")
        val body: String? = bundle.getString("gcm.n.body")
    }

    /** Builds a data message for [to], as the real RemoteMessage.Builder does. */
    class Builder(to: String) {
        private val bundle = Bundle().apply { putString("google.to", to) }

        fun addData(key: String, value: String?) = apply { bundle.putString(key, value) }

        /**
         * Adds to earlier entries here; the real setData first clears the data set before.
         */
        fun setData(data: Map<String, String>) = apply { data.forEach { (k, v) -> bundle.putString(k, v) } }

        fun setMessageId(messageId: String) = apply { bundle.putString("google.message_id", messageId) }

        fun build() = RemoteMessage(Bundle(bundle))
    }

    private companion object {
        val RESERVED = setOf("from", "message_type", "collapse_key")
    }
}
