/*
 * Holds a reissue card count, nullable lists of start and end dates, and an integer
 * is_need_reissue.
 */
package com.velmebex.express.attendance.data

data class LackAttendanceData(
    val reissue_card_count: Int,
    val attendance_start_dates: List<String>?,
    val attendance_end_dates: List<String>?,
    val is_need_reissue: Int
)
