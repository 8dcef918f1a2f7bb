// Stand-in for DiDi Prism's EventData (com.xiaojuchefu.prism.monitor.model), which the registry does not
// serve: one recorded UI event, its type and its details (plain values, so it serializes with Gson).
package com.xiaojuchefu.prism.monitor.model

class EventData(val eventType: Int) {
    var eventId: String? = null
    val data: MutableMap<String, Any?> = LinkedHashMap()
    val timestamp: Long = System.currentTimeMillis()

    companion object {
        const val TOUCH = 0
        const val BACK = 1
        const val BACKGROUND = 2
        const val FOREGROUND = 3
        const val ACTIVITY_RESUME = 4
    }
}
