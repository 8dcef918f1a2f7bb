package com.velmebex.express.message

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.express.web.browser
import com.velmebex.express.web.page
import com.velmebex.express.web.webHost
import com.velmebex.express.web.webView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.firebase.messaging.RemoteMessage as FcmMessage
import com.huawei.hms.push.RemoteMessage as HmsMessage

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val serverRule = FakeServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read gets the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each call builds and creates a new service instance.
     */
    private fun fcm() = Robolectric.buildService(MessageService::class.java).create().get()
    private fun hms() = Robolectric.buildService(FlashHmsMessageService::class.java).create().get()

    /** A data message as each push service delivers it: FCM's data keys sit in the bundle, HMS's in a JSON string. */
    private val services = listOf<(Map<String, String>) -> Unit>(
        { fcm().onMessageReceived(FcmMessage(bundleOf("from" to "fcm", *it.toList().toTypedArray()))) },
        { hms().onMessageReceived(HmsMessage(bundleOf("from" to "hms", "data" to JSONObject(it).toString()))) })

    @Test
    fun aNewTokenOfEitherPushServiceIsRegisteredForTheLoggedInStaff() {
        val staff = serverRule.server.state.staff.getValue(10001)
        loggedIn()
        fcm().onNewToken("fcm-token")
        assertTrue(idleUntil { staff.pushToken == "fcm-token" })
        // deviceType records which push service the token came from: 1 after the FCM token, 2
        // after the HMS one.
        assertEquals(1, staff.deviceType)
        hms().onNewToken("hms-token")
        assertTrue(idleUntil { staff.pushToken == "hms-token" })
        assertEquals(2, staff.deviceType)
    }

    @Test
    fun aMessageInTheBackgroundIsNotifiedBadgedAndRefreshesTheOpenPage() {
        // a web page is open, then the app goes to the background
        val screen = browser(webHost())
        // Pausing and stopping sends the app to the background. Messages that arrive in the
        // foreground show nothing (see the next test).
        screen.pause().stop()
        val message = mapOf("message_title" to "Payslip", "message_content" to "Your March payslip is out", "badge" to "3")
        for (deliver in services) {
            // A blank page first, so the refresh check below can only pass through this round's
            // delivery.
            screen.get().webView.loadUrl("about:blank")
            deliver(message)
            // In the second round single() passes only if that notification replaced the first one
            // rather than being added beside it.
            val shown = notifications.single()
            assertEquals("Payslip", shown.extras.getCharSequence(Notification.EXTRA_TITLE))
            assertEquals("Your March payslip is out", shown.extras.getCharSequence(Notification.EXTRA_TEXT))
            // Android 8+ posts a notification only on a channel the app has created
            assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(shown.channelId))
            // last picks this round's broadcast over the earlier round's.
            val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
            // The default of -1 makes a missing extra fail instead of reading as 0.
            assertEquals(3, badge.getIntExtra("badge_count", -1))
            assertTrue(idleUntil { screen.get().page.lastLoadedUrl == "javascript:webRefreshByBadge()" })
        }
    }

    @Test
    fun nothingIsShownInTheForegroundOrForAMessageWithoutContent() {
        val screen = browser(webHost())
        // These are delivered while the page is in front.
        services.forEach { it(mapOf("message_title" to "Payslip", "message_content" to "Your March payslip is out")) }
        screen.pause().stop()
        // In the background, but without message_content.
        services.forEach { it(mapOf("message_title" to "Payslip", "badge" to "1")) }
        // a notification part with a title and no body
        fcm().onMessageReceived(FcmMessage(bundleOf("from" to "fcm", "gcm.n.title" to "Payslip")))
        // Neither notification-only message carries data keys.
        hms().onMessageReceived(HmsMessage(bundleOf("from" to "hms", "notification_title" to "Payslip")))
        assertTrue(notifications.isEmpty())
        // No badge broadcast at all, not even for the messages with badge=1.
        assertNull(shadowOf(app).broadcastIntents.firstOrNull { it.action == "android.intent.action.BADGE_COUNT_UPDATE" })
    }
}
