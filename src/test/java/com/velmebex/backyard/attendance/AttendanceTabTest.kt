package com.velmebex.backyard.attendance

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.MainActivity
import com.velmebex.backyard.R
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.pdpa.PdpaDialog
import com.velmebex.express.web.FlashWebActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.DayPunch
import server.attendanceOf

/** The attendance tab (BackyardAttendanceFragment) in the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AttendanceTabTest {
    @get:Rule
    val serverRule = FakeServerRule()
    /**
     * Read through the rule each time, since the server is new in every test.
     */
    private val state get() = serverRule.server.state
    private lateinit var main: ActivityController<MainActivity>
    /**
     * The last alert taken, so nextAlert() waits for a different one.
     */
    private var lastAlert: AlertDialog? = null

    /** The main screen of a logged-in staff, its attendance tab showing today's status. */
    private fun openTab(staffId: String = "10001", password: String = "123456") {
        // Location is granted first so opening the tab asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        loggedIn(staffId, password)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A filled-in date means today's status has arrived.
        assertTrue(idleUntil { text(R.id._date).isNotEmpty() })
        // Drains the screens started while opening, so later checks of started screens see only
        // the test's own.
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
    }

    /**
     * The tab fragment is a child of the activity's first fragment; requireView() throws once its
     * view is gone.
     */
    private fun view(id: Int): View = main.get().supportFragmentManager.fragments.first().childFragmentManager.fragments
        .first { it is BackyardAttendanceFragment }.requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** The next alert dialog the app shows. */
    private fun nextAlert(): AlertDialog {
        val before = lastAlert
        // Compared by identity: the same dialog shown again does not count as the next one.
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } })
        return ShadowAlertDialog.getLatestAlertDialog().also { lastAlert = it }
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    private fun AlertDialog.confirm() {
        getButton(BUTTON_POSITIVE).performClick()
        // Runs the click's posted work before the next check.
        ShadowLooper.idleMainLooper()
    }

    /** The page of the next screen the app started, when that is its browser. */
    private fun webPage(): String? = shadowOf(main.get()).nextStartedActivity
        ?.takeIf { it.component?.className == FlashWebActivity::class.java.name }?.getStringExtra(FlashWebActivity.WEB_PARAM_URL)

    @Test
    fun tabShowsTodaysStatusAndFollowsThePunches() {
        openTab()
        assertEquals(LocalDate.now().toString(), text(R.id._date))
        assertTrue(view(R.id._clock_in).isEnabled && view(R.id._clock_out).isEnabled)
        assertEquals(View.GONE, view(R.id._clock_in_time).visibility)
        // a clock-in the server recorded (attendance/create_attendance) shows when the tab comes back
        val at = System.currentTimeMillis() / 1000 - 3600
        state.punches[10001] = DayPunch(clockInAt = at)
        // Coming back to the front reloads the status from the server.
        main.pause().resume()
        assertTrue(idleUntil { !view(R.id._clock_in).isEnabled && view(R.id._clock_out).isEnabled })
        // Expected form: the label, ":", then getHm of the same seconds.
        assertEquals(main.get().getString(R.string.time_clocked) + ":" + getHm(at), text(R.id._clock_in_time))
    }

    @Test
    fun webButtonsOpenTheirPagesOnTheWebHost() {
        openTab()
        val web = serverRule.server.baseUrl
        view(R.id._reissue).performClick()
        assertEquals("$web#/ReplenishmentCard", webPage())
        view(R.id._leave).performClick()
        assertEquals("$web#/Leave", webPage())
        view(R.id._calendar).performClick()
        assertEquals("$web#/Calendar", webPage())
        // the training site has its own host per country and server mode (not the stand-in: no call is made)
        view(R.id._study).performClick()
        assertEquals("http://dev-01-th-training.example/#/learning-plan", webPage())
    }

    @Test
    fun clockInChecksTheRemittanceThenNeedsPlayServices() {
        openTab()
        val cod = state.attendanceOf(10001)
        cod.unremittedCod = 3400
        // 3400 is the amount the reminder must show.
        cod.remitBeforePunch = true
        // COD to remit before punching: the reminder, and the clock-in stops there
        view(R.id._clock_in).performClick()
        val reminder = nextAlert()
        assertEquals("You have 3400 THB of COD not yet remitted.", reminder.message())
        reminder.confirm()
        // Still enabled and no newer alert: the clock-in went no further.
        assertTrue(view(R.id._clock_in).isEnabled)
        assertTrue(reminder === ShadowAlertDialog.getLatestAlertDialog())
        // a reminder only: once confirmed the clock-in goes on to the location screen, which needs Google Play
        // services or HMS; Robolectric has neither, so the app asks to install them and starts no location screen
        cod.remitBeforePunch = false
        view(R.id._clock_in).performClick()
        // The same reminder again, now confirmed through.
        nextAlert().confirm()
        assertEquals(main.get().getString(R.string.require_install_google_service), nextAlert().message())
        // null: no location screen was started.
        assertNull(shadowOf(main.get()).nextStartedActivity)
    }

    @Test
    fun clockOutChecksTheOpenItemsInTurn() {
        openTab()
        val mine = state.attendanceOf(10001)
        // All four items are open at once; each step below clears one, so the order of the checks
        // is what is tested.
        mine.unfinishedTraining = "https://training.example/#/course/1"
        mine.unfinishedTasks = 2
        mine.unreadMessageId = "m-7"
        mine.unremittedCod = 800
        // the unfinished course first: its page opens from the reminder
        view(R.id._clock_out).performClick()
        val study = nextAlert()
        assertEquals("Please finish your training course before you clock out.", study.message())
        study.confirm()
        assertEquals("https://training.example/#/course/1", webPage())
        // course done, back on the tab: then the open tasks, only told
        mine.unfinishedTraining = null
        main.pause().resume()
        // Enabled again means the reloaded status has arrived.
        assertTrue(idleUntil { view(R.id._clock_out).isEnabled })
        view(R.id._clock_out).performClick()
        val tasks = nextAlert()
        assertEquals("You still have 2 unfinished tasks.", tasks.message())
        tasks.confirm()
        // Still enabled: the tasks are only told, the clock-out does not go on.
        assertTrue(view(R.id._clock_out).isEnabled)
        // then the unread message, opened
        mine.unfinishedTasks = 0
        view(R.id._clock_out).performClick()
        // The message opens as a started screen carrying its id.
        assertTrue(idleUntil { view(R.id._clock_out).isEnabled })
        assertEquals("m-7", shadowOf(main.get()).nextStartedActivity.getStringExtra("message_id_key"))
        // then the COD: confirming that reminder skips its check and the clock-out goes on
        mine.unreadMessageId = null
        view(R.id._clock_out).performClick()
        val reminder = nextAlert()
        assertEquals("You have 800 THB of COD not yet remitted.", reminder.message())
        reminder.confirm()
        assertEquals(main.get().getString(R.string.require_install_google_service), nextAlert().message())
    }

    /**
     * distinct(): a dialog listed more than once counts once.
     */
    private fun consentDialogs() = ShadowDialog.getShownDialogs().filter { it is PdpaDialog && it.isShowing }.distinct()

    @Test
    fun pdpaConsentIsAskedUntilGiven() {
        // 10002 has not consented: refusing twice (the company's reminder in between) is sent and closes the app
        openTab("10002", "passw0rd")
        // The cast fails the test if the last dialog is not the consent dialog.
        var pdpa = ShadowDialog.getLatestDialog() as PdpaDialog
        pdpa.findViewById<TextView>(R.id._not_agree).performClick()
        // After the first refusal the content is replaced by the company's reminder.
        assertEquals(main.get().getString(R.string.company_reminds_privacy), pdpa.findViewById<TextView>(R.id._privacy_content).text.toString())
        pdpa.findViewById<TextView>(R.id._not_agree).performClick()
        assertTrue(idleUntil { main.get().isFinishing })
        // next time: the policy opens in the staff's language; agreeing needs the tick, and is kept
        openTab("10002", "passw0rd")
        pdpa = ShadowDialog.getLatestDialog() as PdpaDialog
        val policy = pdpa.findViewById<TextView>(R.id._privacy_content)
        (policy.text as Spanned).getSpans(0, policy.text.length, ClickableSpan::class.java).first().onClick(policy)
        var page: String? = null
        // Kept once found: webPage() takes the start, so a later poll would see none.
        assertTrue(idleUntil { page = page ?: webPage(); page != null })
        // The -zh document is the one for this staff's language.
        assertTrue(page!!.endsWith("privacy-zh.pdf"))
        // back from the document: the same dialog, not a second one over it
        val shown = consentDialogs()
        main.pause().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(idleUntil { view(R.id._clock_in).isEnabled })
        assertEquals(shown, consentDialogs())
        // Agree stays disabled until the box is ticked.
        assertFalse(pdpa.findViewById<TextView>(R.id._agree).isEnabled)
        pdpa.findViewById<CheckBox>(R.id._check).isChecked = true
        pdpa.findViewById<TextView>(R.id._agree).performClick()
        assertTrue(idleUntil { !pdpa.isShowing })
        // The consent reaches the server.
        assertTrue(state.attendanceOf(10002).pdpaAgreed)
    }

    @Test
    fun statusFailureOffersARetry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        loggedIn()
        // Stopped before the screen exists, so the first status call already fails.
        serverRule.server.stop()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val failed = nextAlert()
        assertEquals(main.get().getString(R.string.net_link_fail), failed.message())
        failed.confirm()
        // The retry fails too and shows a new alert, not the old one again.
        assertEquals(main.get().getString(R.string.net_link_fail), nextAlert().message())
    }
}
