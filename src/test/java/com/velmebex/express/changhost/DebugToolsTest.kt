package com.velmebex.express.changhost

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.backyard.welcome.WelcomeActivity
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.ServerMode
import com.velmebex.core.util.storage.ExpressPreference
import org.junit.After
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import server.FakeServer

@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @After
    fun onlineAgain() {
        // ExpressApplication.SERVER_MODE is static and outlives a test, so it is put back to "0"
        // after each one.
        ExpressApplication.SERVER_MODE = "0"
    }

    /** The host editor, opened from the login screen's logo (Develop builds). */
    private fun hostEditor(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Tapping the logo opens the host editor.
        activity.findViewById<View>(com.velmebex.backyard.R.id.imageView).performClick()
        // The editor is ready once its three service rows are shown.
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id._history_url)?.childCount == 3 })
        return activity
    }

    private fun LoginActivity.row(service: String): View {
        val list = findViewById<RecyclerView>(R.id._history_url)
        // Throws if no row has this title.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id._title).text == service }
    }

    private fun LoginActivity.type(service: String, address: String) {
        row(service).findViewById<View>(R.id._modify).performClick()
        assertEquals(View.VISIBLE, findViewById<View>(R.id._host_edit).visibility)
        findViewById<EditText>(R.id._host_edit).setText(address)
        findViewById<View>(R.id._commit).performClick()
    }

    @Test
    fun hostEditorPointsTheAppsCallsAtTheTypedHost() {
        // Port 0 lets the second server take any free port. It is stopped in finally even when an
        // assertion fails.
        val other = FakeServer.start(0)
        try {
            val activity = hostEditor()
            assertEquals(serverRule.server.host, activity.row("java").findViewById<TextView>(R.id._host).text.toString())
            // an http://ip:port address is taken without asking
            activity.type("java", other.host)
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            // The current host is stored per service, under "DEBUG_CURRENT_HOST_" plus the row
            // title.
            assertEquals(other.host, ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_java"))
            assertTrue(idleUntil { activity.row("java").findViewById<TextView>(R.id._host).text == other.host })
            // A login after the change reaches the new host. The session lives on the other
            // server, not on the rule's.
            val user = loggedIn()
            assertNotNull(other.state.liveSession(user.sessionid))
            assertNull(serverRule.server.state.liveSession(user.sessionid))
        } finally {
            other.stop()
        }
    }

    /** Taps [button] of the confirmation dialog (its handler runs on the main looper). */
    private fun answer(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        // Idling the looper lets the dialog's click handler run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otherAddressesAreConfirmedFirstAndAHistoryPickBecomesTheCurrentHost() {
        val activity = hostEditor()
        val staging = "https://staging.example/"
        activity.type("web", staging)
        // Declining keeps the previous host.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(serverRule.server.baseUrl, ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_web"))
        // Committing again, with the typed address still in the field, brings the dialog back.
        activity.findViewById<View>(R.id._commit).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(staging, ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_web"))
        activity.type("web", serverRule.server.baseUrl)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(serverRule.server.baseUrl, ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_web"))
        // both are in the web row's history; picking one makes it the host the app uses
        val history = activity.row("web").findViewById<RecyclerView>(R.id._recy)
        // The history is filled asynchronously.
        assertTrue(idleUntil { history.childCount == 2 })
        (0 until 2).map { history.getChildAt(it).findViewById<TextView>(R.id._history_url) }.first { it.text == staging }.performClick()
        assertEquals(staging, ExpressPreference.getCustomAppProfile("DEBUG_CURRENT_HOST_web"))
        assertTrue(idleUntil { activity.row("web").findViewById<TextView>(R.id._host).text == staging })
    }

    @Test
    fun serverBubblePicksTheServerAndRestartsTheApp() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The bubble appears asynchronously and has no ID, so it is found by its view tag.
        assertTrue(idleUntil { activity.window.decorView.findViewWithTag<View>(0x01000111) != null })
        activity.window.decorView.findViewWithTag<View>(0x01000111).performClick()
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Please select a server", picker.title.toString())
        // The current mode is marked with "*", here Development.
        assertEquals(listOf("Online ", "Development *", "Training "), picker.items.map { it.toString() })
        // Item 2 is Training. It is stored as "2" under "env".
        picker.clickOnItem(2)
        assertEquals(ServerMode.TRAINING, ExpressApplication.serverMode)
        assertEquals("2", ExpressPreference.getCustomAppProfile("env"))
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, restart.component!!.className)
        // The restart goes through WelcomeActivity and also kills this process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
