package com.velmebex.message.helper

import android.text.TextUtils

import java.text.SimpleDateFormat
import java.util.Date

fun String?.stampToDate(): String {
    if (TextUtils.isEmpty(this)) return ""

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val lt = java.lang.Long.parseLong(this!!)
    val date = Date(lt * 1000)
    return simpleDateFormat.format(date)
}
