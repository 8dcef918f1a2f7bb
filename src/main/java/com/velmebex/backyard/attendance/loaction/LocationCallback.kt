/*
 * Adds overridable no-op hooks to Google's location callback: one for failure, which receives the
 * exception, and one for interruption.
 */
package com.velmebex.backyard.attendance.loaction

open class LocationCallback : com.google.android.gms.location.LocationCallback() {

    /**
     * 定位信息获取失败
     */
    open fun onLocationFail(e: Exception) {
    }

    /**
     * 定位被打断
     */
    open fun onLocationInterrupted() {

    }
}
