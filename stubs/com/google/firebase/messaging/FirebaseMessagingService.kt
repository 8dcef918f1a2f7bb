// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging), which the
// registry does not serve. Push delivery is a Google host service that can't run here: nothing delivers on its
// own; a test drives the app's service by calling onNewToken / onMessageReceived with a RemoteMessage it builds.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** A message (data and/or notification payload) arrived for this app. */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    /** The push token of this install was issued or changed. */
    open fun onNewToken(token: String) {
    }
}
