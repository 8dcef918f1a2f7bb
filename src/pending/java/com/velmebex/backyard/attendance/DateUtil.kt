/*
 * Provides timestamp helpers. Inputs are epoch seconds, multiplied by 1000 before reaching Date.
 * Output uses SimpleDateFormat with the device's default time zone and locale.
 */
package com.velmebex.backyard.attendance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Throws(ParseException::class)
fun getStandardDate(millesTime: Long): String {
    // Example: an input of 1 gives Date(1000), one second after the epoch.
    val currentTime = Date(millesTime * 1000)
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return formatter.format(currentTime)
}

fun getHm(millesTime: Long): String {
    val currentTime = Date(millesTime * 1000)
    val formatter = SimpleDateFormat("MM-dd HH:mm:ss")
    return formatter.format(currentTime)
}

fun getYearString(millesTime: Long): String {
    return SimpleDateFormat("yyyy ").format(Date(millesTime * 1000))
}

fun getMonthDay(millesTime: Long): String {
    return SimpleDateFormat("MM-dd ").format(Date(millesTime * 1000))
}

fun getHourMinuet(millesTime: Long): String {
    return SimpleDateFormat("HH:mm:ss").format(Date(millesTime * 1000))
}

/**
 * Formats the current moment rather than an argument, time first and then day-month-year.
 */
fun getPraintTime(): String {
    val currentTime = Date()
    val formatter = SimpleDateFormat("HH:mm:ss dd-MM-yyyy")
    return formatter.format(currentTime)
}

/**
 * rawOffset excludes daylight saving. It is added to the milliseconds, and the formatter then
 * applies the default zone as well. Example: with a +3600000 offset, an input of 0 formats
 * Date(3600000).
 */
fun getLocalData(millesTime: Long): String {
    val cal = Calendar.getInstance()
    val zone = cal.timeZone
    val offset = zone.rawOffset //获取手机当前时区偏移量
    val third = millesTime * 1000 + offset
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return simpleDateFormat.format(Date(third))
}


/**
 * Example: with rawOffset 3600000, the result is one hour before now, in seconds.
 */
fun getZoneTime(): Long {
    val cal = Calendar.getInstance() //获取时区
    val zone = cal.timeZone
    val gmt = zone.rawOffset //获取手机当前时区偏移量
    val localMilles = System.currentTimeMillis() - gmt
    return localMilles / 1000
}

/**
 * DateFormat.format accepts a Number and treats it as milliseconds, so no Date wrapper is needed.
 */
fun getDataYMD(millesTime: Long): String {
    return SimpleDateFormat("yyyy-MM-dd").format(millesTime * 1000)
}


/**
 * Gives the start of the current local day in epoch seconds. The fields are cleared in any order,
 * with the same result.
 */
fun getBaseTime(): Long {
    val cal = Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.timeInMillis / 1000
}

fun getCurrentHour(): Int {
    val calender = Calendar.getInstance()
    calender.time = Date()
    return calender.get(Calendar.HOUR_OF_DAY)
}


fun getCurrentMinute(): Int {
    val calender = Calendar.getInstance()
    calender.time = Date()
    return calender.get(Calendar.MINUTE)
}


/**
 * The pattern gives day/month/year followed by the short weekday name in the default locale.
 */
fun getMonthDayString(data: Long): String {
    val sb = StringBuffer()
    sb.append("dd/MM/yyyy")
    sb.append(" E")
    return SimpleDateFormat(sb.toString()).format(Date(data * 1000))

}
