// Stand-in for Huawei AppGallery Connect (com.huawei.agconnect), which the registry does not serve:
// this build carries no agconnect-services.json, so no value is configured.
package com.huawei.agconnect.config

import android.content.Context

class AGConnectServicesConfig private constructor() {

    fun getString(path: String): String? = null

    companion object {
        @JvmStatic
        fun fromContext(context: Context) = AGConnectServicesConfig()
    }
}
