/*
 * Holds the HostDebugChange implementation, which must be assigned before use. It returns a
 * service's active host: the stored value, or else that service's default, which is not saved.
 */
package com.velmebex.express.changhost

import android.text.TextUtils
import com.velmebex.core.util.storage.ExpressPreference

object ChangeUrlHelper {

    lateinit var hostChangeService: HostDebugChange

    /**
     * 获取当前正在使用的地址
     */
    fun getDebugHost(service: String): String {
        var url = ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_$service")
        if (TextUtils.isEmpty(url)) {
            url = hostChangeService.setUrl(service)!!
        }
        return url
    }
}
