/*
 * Request payload that pairs a click URL and a source URL with an attendance category and a date.
 */
package com.velmebex.express.attendance.data

import com.velmebex.core.net.RequestData

data class ImageVerifyBody(
    val click_url: String?,
    val source_url: String?,
    val attendance_category: Int,
    val attendance_date: String?
) : RequestData()
