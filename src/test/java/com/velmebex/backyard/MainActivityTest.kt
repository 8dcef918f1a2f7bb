package com.velmebex.backyard

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import android.widget.Button
import com.velmebex.backyard.dial.DialActivity
import com.velmebex.backyard.dial.HomeDialFragment
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.backyard.mine.MineFragment
import com.velmebex.backyard.report.LAST_COURIER_REPORT_ID
import com.velmebex.backyard.report.REPORT
import com.velmebex.backyard.report.ReportManager
import com.velmebex.backyard.ui.TabButton
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.message.ui.MessageFragment
import java.util.Locale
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * Only builds the activity; setup() then runs it through create, start and resume.
     */
    private fun main(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent)

    /**
     * Tab fragments sit one level down, as children of the activity's fragments; single() fails
     * unless exactly one of that type exists.
     */
    private fun MainActivity.shown(type: Class<*>) =
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.single { type.isInstance(it) }.let { !it.isHidden }

    /** The activities started since last asked (the permission requests left out). */
    private fun MainActivity.started(): List<Intent> =
        generateSequence { shadowOf(this).nextStartedActivity }.filter { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }.toList()

    @Test
    fun theTabsSwitchAndTheDialButtonOpensTheDialPad() {
        // Logged in before the activity is built so it finds a saved user.
        loggedIn()
        val activity = main().setup().get()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.mainMenu) != null })
        activity.findViewById<TabButton>(R.id.menu_message).performClick()
        assertTrue(idleUntil { activity.shown(MessageFragment::class.java) })
        assertTrue(activity.findViewById<TabButton>(R.id.menu_message).isSelected)
        assertFalse(activity.findViewById<TabButton>(R.id.menu_home).isSelected)
        (activity.findViewById<View>(R.id.mainMenu).parent.parent as MainMenuView).performClick()
        // single(): the dial button starts exactly one screen.
        val dial = activity.started().single()
        assertEquals(DialActivity::class.java.name, dial.component!!.className)
        assertEquals(HomeDialFragment::class.java.name, dial.getStringExtra("fragment_class_name"))
    }

    @Test
    fun withNotificationsOffADialogLeadsToTheAppsSettings() {
        loggedIn()
        val notifyDialog = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().singleOrNull { it.findViewById<View>(R.id.enableNotify) != null } }
        // First with notifications on: no dialog.
        main().setup()
        assertNull(notifyDialog())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Only a screen created after notifications are turned off shows the dialog.
        val activity = main().setup().get()
        val dialog = notifyDialog()!!
        dialog.findViewById<Button>(R.id.enableNotify).performClick()
        assertFalse(dialog.isShowing)
        // Other starts made while opening are skipped by the predicate.
        val settings = activity.started().single { it.action == "android.settings.APPLICATION_DETAILS_SETTINGS" }
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun pushExtrasSwitchTheTabOpenThePageAndFollowTheLink() {
        loggedIn()
        val app = RuntimeEnvironment.getApplication()
        val page = serverRule.server.baseUrl + "#/notice"
        // Both extras are given at creation: the tab switch and the page to open.
        val controller = main(Intent(app, MainActivity::class.java).putExtra(MainActivity.CHECK_TAB, "mine").putExtra(MainActivity.URL, page)).setup()
        val activity = controller.get()
        assertTrue(idleUntil { activity.shown(MineFragment::class.java) })
        val web = activity.started().single { it.component?.className == FlashWebActivity::class.java.name }
        assertEquals(page, web.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        // a push while the screen is open: its link (the approval tab) is followed, then another goes back home
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra(MainActivity.PUSH_MEESAGE, "flashbackyard://fe/tab?index=approval"))
        // Kept once found: started() drains, so a later poll would no longer see it.
        var toTab: Intent? = null
        assertTrue(idleUntil { toTab = toTab ?: activity.started().firstOrNull { it.hasExtra(MainActivity.CHECK_TAB) }; toTab != null })
        // The intent the app started is handed back to the running activity by hand, as the system
        // would.
        controller.newIntent(toTab)
        assertTrue(idleUntil { activity.findViewById<TabButton>(R.id.menu_approval).isSelected })
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra(MainActivity.CHECK_TAB, "home"))
        assertTrue(idleUntil { activity.findViewById<TabButton>(R.id.menu_home).isSelected })
        assertFalse(activity.shown(MineFragment::class.java))
    }

    @Test
    fun aLanguageChangeGoesBackToTheLogin() {
        loggedIn()
        val controller = main().setup()
        // A change of locale only (Thai, Thailand); the rest of the configuration is copied.
        controller.configurationChange(Configuration(controller.get().resources.configuration).apply { setLocale(Locale("th", "TH")) })
        val login = controller.get().started().single()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // CLEAR_TASK: the main screen does not stay under the login.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun theAppListIsReportedOncePerDayAndStaff() {
        val reports = { ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith(REPORT) } }
        // ReportManager keeps the Application it first saw (an earlier test's, in a test run): its store, emptied
        val prefs = ReportManager.mContext.getSharedPreferences(REPORT, Context.MODE_PRIVATE).apply { edit().clear().commit() }
        loggedIn()
        ReportManager.reportApks()
        // The stored staff id marks the report as finished.
        assertTrue(idleUntil { prefs.getString(LAST_COURIER_REPORT_ID, null) == "10001" })
        // The app's own package and version are in the list.
        assertTrue(reports().single().contains("com.velmebex.backyard,1.0.0"))
        // Same staff, same day: this call adds no report.
        ReportManager.reportApks()
        loggedIn("10002", "passw0rd")
        ReportManager.reportApks()
        assertTrue(idleUntil { prefs.getString(LAST_COURIER_REPORT_ID, null) == "10002" })
        // The new staff adds exactly one more.
        assertEquals(2, reports().size)
        assertTrue(reports().last().contains("staff_info_id=10002"))
    }
}
