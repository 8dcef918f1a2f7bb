/*
 * Stores a longitude and latitude pair as strings and converts it to an Android Location.
 */
package com.velmebex.backyard.attendance.loaction

import android.location.Location
import java.io.Serializable

data class NowLocation(
        val mLongitude: String,
        val mLatitude: String
) : Serializable {

    /**
     * 转为系统 Location（识别页 ComposeAttendanceHelperData 需要）
     */
    fun toLocation(): Location = Location("").apply {
        latitude = mLatitude.toDouble()
        longitude = mLongitude.toDouble()
    }
}
