package com.velmebex.message.ui

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.express.configuration.data.MessageTableItem
import com.velmebex.express.core.flashAppDatabase
import com.velmebex.express.web.ScrollWebView
import com.velmebex.express.web.WebViewJsInterface
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.message.R
import com.velmebex.message.ui.web.MessageWebViewFragment
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessageDetailTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Before
    fun loggedInWithAnEmptyStore() {
        // Each test starts logged in with no stored messages, so only the server's answers decide
        // what appears.
        loggedIn()
        onDb { flashAppDatabase.messageDao().clearAll() }
    }

    /** The attendance service's message check before a clock-out: true = held back (a must-read opened). */
    private fun messageCheck(activity: Activity): Boolean {
        // Null until the coroutine answers; idleUntil runs the main looper until it is set.
        var held: Boolean? = null
        // MainScope runs on the main looper, so the check only advances while the test idles it.
        MainScope().launch { held = AttendanceServiceImplHelper.attendanceService.checkMessageStatus(activity) }
        assertTrue(idleUntil { held != null })
        return held!!
    }

    private val Activity.accept get() = findViewById<TextView>(R.id._accept)

    /** The detail's page has loaded (the web view reports it so once it has run the content). */
    private fun Activity.pageFinished() {
        val webView = findViewById<ScrollWebView>(R.id.webView)
        // The shadow web view never runs a page, so the test reports the finish itself; the accept
        // button waits for it.
        shadowOf(webView).webViewClient.onPageFinished(webView, "data:text/html")
        // Runs the main looper 100 ms ahead, so work posted with a delay after the finish takes
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun mustReadMessagesAreReadOneAfterAnotherBeforeTheClockOutGoesOn() {
        // A bare activity stands in for the attendance screen: the check only needs something to
        // start the dialog from.
        val attendance = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(messageCheck(attendance))
        val open = shadowOf(attendance).nextStartedActivity
        assertEquals(DialogMessageActivity::class.java.name, open.component!!.className)
        val dialog = Robolectric.buildActivity(DialogMessageActivity::class.java, open).setup().get()
        assertTrue(idleUntil { dialog.findViewById<TextView>(R.id._title).text == "Safety training on Friday" })
        // back does not skip it
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)
        dialog.pageFinished()
        assertTrue(idleUntil { dialog.accept.isEnabled && dialog.accept.text == dialog.getString(R.string.next_tips) })

        // the next one must be submitted in its page before it can be closed
        dialog.accept.performClick()
        assertTrue(idleUntil { dialog.findViewById<TextView>(R.id._title).text == "Sign the updated handbook" })
        dialog.pageFinished()
        assertFalse(dialog.accept.isEnabled)
        assertEquals("Sign to continue", dialog.accept.text)
        (shadowOf(dialog.findViewById<ScrollWebView>(R.id.webView)).getJavascriptInterface("FLEJSBridge") as WebViewJsInterface)
            .fle_setMessageButtonEnabled()
        assertTrue(dialog.accept.isEnabled)
        dialog.accept.performClick()
        assertTrue(dialog.isFinishing)

        // nothing left to read: the clock-out goes on
        assertFalse(messageCheck(attendance))
        // Null: the second check started no dialog.
        assertNull(shadowOf(attendance).nextStartedActivity)
    }

    @Test
    fun aMessageTheServerNoLongerHasIsDroppedFromTheStore() {
        // A stored message with id "9999", which the server no longer has.
        onDb { flashAppDatabase.messageDao().insertSingle(MessageTableItem("0", "9999", "Old notice", "1700000000", 0, "1", "0", 1)) }
        screen(MessageWebViewFragment::class.java) {
            putExtra("params", Bundle().apply { putString(MessageWebViewFragment.KEY_MSG_ID, "9999") })
        }
        assertTrue(idleUntil { storedMessages().isEmpty() })
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "This message does not exist" })
    }
}
