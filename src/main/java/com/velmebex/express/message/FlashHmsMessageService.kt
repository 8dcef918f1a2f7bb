/*
 * Receives Huawei push events and feeds them through the app. A refreshed token goes to
 * MessageTokenRegister. A data message is wrapped in FlashMessageData and becomes a system
 * notification only when Foreground reports the app is in the background. Posting it also sets the
 * launcher badge and asks the top web fragment to refresh. MessageService repeats this flow for
 * Firebase, so a change here usually needs the same change there.
 */
package com.velmebex.express.message

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velmebex.biz.R
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.utils.BadgeUtils
import com.velmebex.express.web.ICommonService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import me.yokeyword.fragmentation.SupportActivity

class FlashHmsMessageService: HmsMessageService() {
    private val TAG = "FlashHmsMessageService"

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The 2 is the deviceType sent for this service, while MessageService sends 1; nothing is
        // sent while getUserInfo returns null.
        MessageTokenRegister.sendRegistrationToServer(token, 2)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        Log.d(TAG, "From: ${remoteMessage.from!!}")
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // dataOfMap gives the payload as a map, which the FlashMessageData constructor
            // requires.
            val messageObj = FlashMessageData(remoteMessage.dataOfMap)
            // A payload with no message_content returns here, so even the notification-body log
            // below is skipped.
            if (messageObj.message_content.isNullOrEmpty())
                return
            // In the foreground nothing is shown; the message is only logged.
            if (Foreground.get().isBackground) {
                sendNotification(messageObj)
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

    }

    private fun sendNotification(data: FlashMessageData) {
        val intent = Intent().setClassName(packageName, "com.velmebex.backyard.MainActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with the same intent yields the same PendingIntent each time, and it
        // opens MainActivity, clearing activities above it.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE)
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder("message", NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.messageTitle)).build())
        val notificationBuilder = NotificationCompat.Builder(this, "message")
                .setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.app_logo))
                .setContentText(data.message_content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        if (!TextUtils.isEmpty(data.message_title)) {
            notificationBuilder.setContentTitle(data.message_title)
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        try {
            // A missing badge counts as 0; a non-numeric one throws NumberFormatException, which
            // also skips the web refresh.
            BadgeUtils.setCount(data.badge?.toInt() ?:0, ExpressApplication.instance())
            (ExpressApplication.instance().mTopActivity as? SupportActivity)?.topFragment.let {
                // topFragment may be null here, since let is not null-safe; the is-check then
                // fails and no script runs.
                if (it is ICommonService)
                    it.loadUrlOrRunJs("javascript:webRefreshByBadge()")
            }
        }
        catch (e: Exception) {

        }
    }
}
