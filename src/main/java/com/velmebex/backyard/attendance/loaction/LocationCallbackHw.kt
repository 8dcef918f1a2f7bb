/*
 * Adds overridable no-op failure and interruption hooks to the Huawei HMS location callback; the
 * failure hook receives no exception.
 */
package com.velmebex.backyard.attendance.loaction

open class LocationCallbackHw : com.huawei.hms.location.LocationCallback() {

    /**
     * 定位信息获取失败
     */
    open fun onLocationFail() {

    }

    /**
     * 定位被打断
     */
    open fun onLocationInterrupted() {

    }
}
