// Stand-in for Huawei Push Kit's HmsMessageService (com.huawei.hms.push), which the registry does not serve.
// Push delivery is a Huawei host service that can't run here: nothing delivers on its own; a test drives the
// app's service by calling onNewToken / onMessageReceived with a RemoteMessage it builds.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class HmsMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** A message (data and/or notification payload) arrived for this app. */
    open fun onMessageReceived(message: RemoteMessage) {
    }

    /** The push token of this install was issued or changed. */
    open fun onNewToken(token: String) {
    }
}
