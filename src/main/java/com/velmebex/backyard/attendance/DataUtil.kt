/*
 * Top-level helpers that read the device clock and turn timestamps counted in seconds into text
 * with SimpleDateFormat, in the default time zone and locale. Each formatter multiplies its input
 * by 1000, because Date and SimpleDateFormat count milliseconds. getLocalData adds the zone's raw
 * offset and getZoneTime subtracts it; the raw offset ignores daylight saving. No state is shared,
 * since every call builds its own Calendar or formatter.
 */
package com.velmebex.backyard.attendance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** 当天零点的时间戳（秒） */
fun getBaseTime(): Long {
    // Calendar.getInstance uses the default zone, so this is local midnight, and the division
    // drops the milliseconds.
    val calender = Calendar.getInstance()
    calender.set(Calendar.HOUR_OF_DAY, 0)
    calender.set(Calendar.SECOND, 0)
    calender.set(Calendar.MINUTE, 0)
    calender.set(Calendar.MILLISECOND, 0)
    return calender.getTimeInMillis() / 1000
}

/** 当前的小时 */
fun getCurrentHour(): Int {
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(Date())
    return calendar.get(Calendar.HOUR_OF_DAY)
}

/** 当前的 分钟 */
fun getCurrentMinute(): Int {
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(Date())
    return calendar.get(Calendar.MINUTE)
}

/** 日期：年-月-日 */
fun getDataYMD(millesTime: Long): String {
    val dt = SimpleDateFormat("yyyy-MM-dd")
    // format accepts a Number as milliseconds: an input of 86400 becomes 86400000 ms, which prints
    // 1970-01-02 in a UTC zone.
    return dt.format(millesTime * 1000)
}

/** 日期：月-日 时:分:秒 */
fun getHm(millesTime: Long): String {
    val date: Date = Date(millesTime * 1000)
    val dt = SimpleDateFormat("MM-dd HH:mm:ss")
    return dt.format(date)
}

/** 时间：时:分:秒 */
fun getHourMinuet(millesTime: Long): String {
    val date: Date = Date(millesTime * 1000)
    val dt = SimpleDateFormat("HH:mm:ss")
    return dt.format(date)
}

/** 原来的日期，在强制转化为本地时间 */
fun getLocalData(millesTime: Long): String {
    val calendar = Calendar.getInstance()
    //获取本地时区
    val zone = calendar.getTimeZone()
    //时区差（ms）
    val dlt_zonetime = zone.getRawOffset().toLong()
    //时间 加上 时区差
    val dtm = millesTime * 1000 + dlt_zonetime
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(dtm))
}

/** 日期：月-日 */
fun getMonthDay(millesTime: Long): String {
    // The pattern ends in a space, so every result does too; getYearString behaves the same way.
    val dt = SimpleDateFormat("MM-dd ")
    return dt.format(Date(millesTime * 1000))
}

/** 日期的字符串：日/月/年 星期 */
fun getMonthDayString(data: Long): String {
    // E adds the short weekday name in the default locale.
    var f = SimpleDateFormat(StringBuffer().append("dd/MM/yyyy").append(" E").toString())
    return f.format(Date(data * 1000))
}

/**
 * 获取当前的打卡时间。
 */
fun getPraintTime(): String {
    val fullDate = Date()
    val fmtStypeDate = SimpleDateFormat("HH:mm:ss dd-MM-yyyy")
    return fmtStypeDate.format(fullDate)
}

/** 日期：年-月-日 时:分:秒 */
@Throws(ParseException::class)
fun getStandardDate(millesTime: Long): String {
    val date: Date = Date(millesTime * 1000)
    val dt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return dt.format(date)
}

/** 年 yyyy */
fun getYearString(millesTime: Long): String {
    val dt = SimpleDateFormat("yyyy ")
    return dt.format(Date(millesTime * 1000))
}

/**
 * 当前时间减去本地时区差，单位秒
 */
fun getZoneTime(): Long {
    val calendar = Calendar.getInstance()
    //获取本地时区
    val zone = calendar.getTimeZone()
    val dlt_zonetime = zone.getRawOffset()
    //现在时间 减去时区差
    return (System.currentTimeMillis() - dlt_zonetime.toLong()) / 1000
}
