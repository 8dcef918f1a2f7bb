/*
 * Sends analytics events and registers the push token through either Firebase or Huawei HMS. Both
 * methods choose the same way: Firebase when GMS is available or HMS is not, and HMS only when GMS
 * is missing and HMS is present. Exceptions thrown on the calling thread are caught and printed,
 * not rethrown.
 */
package com.velmebex.express.point

import android.os.Bundle
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.message.MessageTokenRegister
import com.velmebex.express.util.GmsHmsUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.common.ApiException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AnalysisUtil {
    companion object {
        fun report(key: String, data: Bundle?) {
            try {
                if (GmsHmsUtil.isGmsAvailable() || !GmsHmsUtil.isHmsAvailable()) {
                    // A null bundle is replaced by an empty one, so the event is still logged,
                    // just without parameters.
                    FirebaseAnalytics.getInstance(ExpressApplication.instance()).logEvent(key, data ?: Bundle())
                } else {
                    HiAnalytics.getInstance(ExpressApplication.instance()).onEvent(key, data ?: Bundle())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun sendRegistrationToServer() {
            try {
                if (GmsHmsUtil.isGmsAvailable() || !GmsHmsUtil.isHmsAvailable()) {
                    // The token arrives in a success listener, so a failed lookup registers
                    // nothing; the second argument is 1 here and 2 in the HMS branch.
                    FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                        MessageTokenRegister.sendRegistrationToServer(it.token, 1)
                    }
                } else {
                    // getToken blocks, so it runs in a coroutine. The outer try cannot catch
                    // errors raised inside the coroutine, which is why it has its own ApiException
                    // handler.
                    GlobalScope.launch {
                        try {
                            //读取app_id
                            val appId = AGConnectServicesConfig.fromContext(ExpressApplication.instance()).getString("client/app_id")
                            val token = HmsInstanceId.getInstance(ExpressApplication.instance()).getToken(appId, "HCM")
                            MessageTokenRegister.sendRegistrationToServer(token, 2)
                        } catch (e: ApiException) {
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
