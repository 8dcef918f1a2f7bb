/*
 * Reports whether Google Play services or HMS can be used on this device, each checked against the
 * application context from ExpressApplication.
 */
package com.velmebex.express.util

import com.velmebex.core.app.ExpressApplication
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

object GmsHmsUtil {

    fun isGmsAvailable(): Boolean {
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ExpressApplication.instance());
        // Only SUCCESS counts as available; any other result code gives false.
        return ConnectionResult.SUCCESS == resultCode;
    }

    fun isHmsAvailable(): Boolean {
        // Catching Throwable, not just Exception, makes errors from the HMS calls yield false too.
        return try {
            val instance = HuaweiApiAvailability.getInstance()
            val resultCode = instance.isHuaweiMobileServicesAvailable(ExpressApplication.instance())
            // 0 means HMS is available
            0 == resultCode
        } catch (e: Throwable) {
            false
        }
    }

}
