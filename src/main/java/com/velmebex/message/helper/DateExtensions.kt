/*
 * Formats a Unix timestamp given in seconds as a date-time string in the device's default time
 * zone.
 */
package com.velmebex.message.helper

import android.text.TextUtils

import java.text.SimpleDateFormat
import java.util.Date

fun String?.stampToDate(): String {
    // Null or empty input returns an empty string without any parsing.
    if (TextUtils.isEmpty(this)) return ""

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // Text that is not a number makes parseLong throw NumberFormatException.
    val seconds = java.lang.Long.parseLong(this!!)
    // Date expects milliseconds, so 1547197889 becomes 1547197889000.
    val date = Date(seconds * 1000)
    return simpleDateFormat.format(date)
}
