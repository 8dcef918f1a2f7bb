package com.velmebex.backyard.util

import android.view.View
import com.velmebex.backyard.R

/**
 * 防重复点击：[delay] 毫秒内只响应第一次点击
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // The time of the last accepted click is kept in a view tag; with no tag it counts as 0.
        val last = getTag(R.id.click_trigger_last_time) as? Long ?: 0L
        if (now - last >= delay) {
            setTag(R.id.click_trigger_last_time, now)
            block(it as T)
        }
    }
}
