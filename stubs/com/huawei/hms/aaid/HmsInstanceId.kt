// Stand-in for Huawei Mobile Services push ids (com.huawei.hms.aaid): there is no HMS core here, so
// asking for a token fails as it does on a device without HMS.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException

class HmsInstanceId private constructor() {

    @Throws(ApiException::class)
    fun getToken(appId: String?, scope: String): String =
        throw ApiException(HuaweiApiAvailability.SERVICE_MISSING, "HMS Core is not installed")

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = HmsInstanceId()
    }
}
