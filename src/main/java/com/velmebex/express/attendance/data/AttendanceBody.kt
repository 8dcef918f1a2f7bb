/*
 * Carries one attendance punch as a request payload: category, state, date, click time, latitude
 * and longitude, plus a nullable remark, time flag and click URL.
 */
package com.velmebex.express.attendance.data

import com.velmebex.core.net.RequestData
import java.io.Serializable

data class AttendanceBody(
    val attendance_category: Int,
    val attendance_state: Int,
    val attendance_date: String,
    val click_at: String,
    val click_lat: Double,
    val click_lng: Double,
    val remark: String?,
    val time_allow: Boolean?,
    val click_url: String?
) : RequestData(), Serializable
