package com.velmebex.widget.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Input is in seconds, and output uses the device's default time zone.
 */
object TimeUtils {
    /**
     * 秒级时间戳 转 当天的 时:分
     */
    fun getTodayHMTime(time: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time * 1000))
}
