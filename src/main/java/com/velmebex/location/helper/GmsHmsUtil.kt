package com.velmebex.location.helper

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

/**
 * 判断设备上 GMS / HMS 是否可用、是否需要升级
 */
object GmsHmsUtil {

    /** HMS: 0 可用, 2 需要升级 */
    private const val HMS_SUCCESS = 0
    private const val HMS_VERSION_UPDATE_REQUIRED = 2

    fun isGmsAvailable(context: Context): Boolean =
        ConnectionResult.SUCCESS == gmsResultCode(context)

    fun isGmsNeedUpgrade(context: Context): Boolean =
        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == gmsResultCode(context)

    fun isHmsAvailable(context: Context): Boolean =
        HMS_SUCCESS == hmsResultCode(context)

    fun isHmsNeedUpgrade(context: Context): Boolean =
        HMS_VERSION_UPDATE_REQUIRED == hmsResultCode(context)

    /**
     * Any Throwable, such as GMS classes missing at runtime, counts as SERVICE_MISSING, so both
     * GMS checks return false.
     */
    private fun gmsResultCode(context: Context): Int = try {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    } catch (e: Throwable) {
        ConnectionResult.SERVICE_MISSING
    }

    /**
     * Same for HMS: any failure counts as SERVICE_MISSING, so neither HMS check is true.
     */
    private fun hmsResultCode(context: Context): Int = try {
        HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
    } catch (e: Throwable) {
        HuaweiApiAvailability.SERVICE_MISSING
    }
}
