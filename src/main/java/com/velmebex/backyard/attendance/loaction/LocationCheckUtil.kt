/*
 * Reports whether any location source is switched on, so callers can check this before they ask
 * for a location.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.Context
import android.location.LocationManager
import android.os.Build

object LocationCheckUtil {


    fun checkAvailable(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断以下GPS定位开关是否开启，true 表示开启
        val isAvailableByminiSdk28: Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) locationManager.isLocationEnabled else false
        // 同时判断GPS定位和网络定位
        val isOpenGps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isOpenNet: Boolean =
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // True if any one check passes; below API 28 the system-wide switch counts as off, so only
        // the GPS and network provider flags decide.
        return   isAvailableByminiSdk28 || isOpenGps || isOpenNet
    }
}
