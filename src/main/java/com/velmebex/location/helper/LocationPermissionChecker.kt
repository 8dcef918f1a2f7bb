package com.velmebex.location.helper

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

/**
 * 系统定位开关检查
 */
object LocationPermissionChecker {

    /**
     * 系统定位服务是否开启
     */
    @Suppress("DEPRECATION")
    fun isLocationEnabled(context: Context): Boolean {
        // API 28+ has isLocationEnabled. Older releases read LOCATION_MODE, where a missing value
        // counts as off.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager(context)?.isLocationEnabled ?: false
        } else {
            Settings.Secure.getInt(
                context.contentResolver,
                Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF
            ) != Settings.Secure.LOCATION_MODE_OFF
        }
    }

    /**
     * GPS 定位是否开启
     */
    fun isGpsOpen(context: Context): Boolean = isProviderEnabled(context, LocationManager.GPS_PROVIDER)

    /**
     * 网络(AGPS)定位是否开启
     */
    fun isAGpsOpen(context: Context): Boolean = isProviderEnabled(context, LocationManager.NETWORK_PROVIDER)

    /**
     * Any exception from the provider check counts as disabled.
     */
    private fun isProviderEnabled(context: Context, provider: String): Boolean = try {
        locationManager(context)?.isProviderEnabled(provider) ?: false
    } catch (e: Exception) {
        false
    }

    private fun locationManager(context: Context): LocationManager? =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
}
