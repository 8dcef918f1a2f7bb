/*
 * Intent keys and fallback values shared by the location screens: missing coordinates, missing
 * distance limit, map zoom, and a default attendance radius.
 */
package com.velmebex.backyard.attendance.loaction

object LocationConstants {
    const val CLOCK_TYPE = "CLOCK_TYPE"
    const val WORK_PARAMS = "WORKER_PARAMS"
    //未获取到计算限制的距离
    const val NOT_CALC_LIMIT = -1f
    //未获取到的经纬度，默认0.0
    const val NOT_LAT_LNG = 0.0
    //缩放级别
    const val DEFAULT_ZOOM = 17
    const val LOCATION_PERIOD: Long = 5000L

    //未获取到考勤范围时的默认半径
    const val DEF_LOCATION_RANGE = 1000.0
}
