// Stand-in for Huawei Mobile Services (com.huawei.hms), which the registry does not serve:
// this machine has no HMS core, so it always answers that the services are missing.
package com.huawei.hms.api

import android.content.Context

class HuaweiApiAvailability private constructor() {

    fun isHuaweiMobileServicesAvailable(context: Context): Int = SERVICE_MISSING

    companion object {
        const val SERVICE_MISSING = 1

        @JvmStatic
        fun getInstance() = HuaweiApiAvailability()
    }
}
