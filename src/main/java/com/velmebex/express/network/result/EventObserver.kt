package com.velmebex.express.network.result

import androidx.lifecycle.Observer

/**
 * 只处理未被消费过的 [Event]
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) {
        // Skips null events and null content; each event is delivered at most once.
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
