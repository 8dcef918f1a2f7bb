// Stand-in for Huawei Analytics (com.huawei.hms.analytics), which the registry does not serve:
// an analytics service, not rebuilt here; events are logged to logcat.
package com.huawei.hms.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class HiAnalytics private constructor() {

    fun onEvent(name: String, params: Bundle?) {
        Log.d("HiAnalytics", "$name $params")
    }

    companion object {
        private val INSTANCE = HiAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}
