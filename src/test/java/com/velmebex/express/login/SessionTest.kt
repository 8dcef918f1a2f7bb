package com.velmebex.express.login

import android.app.AlertDialog
import android.content.Intent
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.R
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.report.ReportManager
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.changhost.ChangeBaseUrlFragment
import com.velmebex.express.core.SessionTimeoutHandler
import com.velmebex.express.message.MessageTokenRegister
import com.velmebex.express.user.UserDataServiceFileImpl
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import server.VersionInfo

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * This is a getter, so every read sees the session saved at that moment. It turns null once
     * the user info is cleared.
     */
    private val savedSession get() = UserDataServiceFileImpl.getInstance().getUserInfo()?.sessionid

    /** One of the app's screens (the debug host editor: a plain, light one). */
    private fun screen() = Robolectric.buildActivity(
        ShellActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ShellActivity::class.java)
            .putExtra(ShellActivity.FRAGMENT_KEY, ChangeBaseUrlFragment::class.java.name)
    )

    /** Brings the app to the front on that screen. */
    private fun bringAppToFront() = screen().setup().get()

    @Test
    fun comingToTheFrontRenewsTheSession() {
        val first = loggedIn().sessionid
        bringAppToFront()
        // The saved session changes only after the renewal call returns, so poll for it rather
        // than assert at once.
        assertTrue(idleUntil { savedSession != first })
        // A changed id is not enough on its own: the server must also hold the new id as a live
        // session.
        assertTrue(serverRule.server.state.liveSession(savedSession) != null)
    }

    @Test
    fun aNewVersionFromTheReloginShowsTheUpdateDialog() {
        loggedIn()
        serverRule.server.state.latestVersion = VersionInfo("9.9.9", false, serverRule.server.baseUrl + "app.apk", "Faster punch")
        val activity = bringAppToFront()
        val title = activity.getString(R.string.new_version_found)
        val update = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { shadowOf(it).title == title } }
        assertTrue(idleUntil { update() != null })
        assertEquals("Faster punch", shadowOf(update()).message)
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheCallRetriedEachTime() {
        loggedIn()
        val staff = serverRule.server.state.staff.getValue(10001)
        val screen = screen().create().get()
        // This runs twice so that a second expiry is renewed and retried as well, not only the
        // first.
        repeat(2) {
            val before = savedSession
            // Cleared each round, so the wait below can only pass on this round's report.
            staff.deviceInfo = null
            serverRule.server.expireSessions()
            ReportManager.reportDeviceInfoLocation(screen)
            // the report only reaches the server (which keeps it) once the session is renewed and the call retried
            assertTrue(idleUntil { staff.deviceInfo != null })
            assertNotEquals(before, savedSession)
        }
    }

    @Test
    fun aFailedReloginGoesBackToLogin() {
        val user = loggedIn()
        // The saved user gets a tid of "unknown", and the test relies on that to make the relogin
        // fail.
        UserDataServiceFileImpl.getInstance().saveUserInfo(user.copy(tid = "unknown"))
        val activity = bringAppToFront()
        serverRule.server.expireSessions()
        MessageTokenRegister.sendRegistrationToServer("token", 1)
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the first non-null
        // one is kept across polls.
        assertTrue(idleUntil { next = next ?: shadowOf(activity).nextStartedActivity; next != null })
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertNull(UserDataServiceFileImpl.getInstance().getUserInfo())
        // Going back to login also leaves the staff without a push token on the server.
        assertNull(serverRule.server.state.staff.getValue(10001).pushToken)
    }

    @Test
    fun aCallCancelledDuringTheReloginStopsWithoutLoggingOut() {
        val user = loggedIn()
        // UNDISPATCHED runs handle at once up to its first suspension, so the relogin is already
        // in flight when cancel runs.
        val job = MainScope().launch(start = CoroutineStart.UNDISPATCHED) {
            SessionTimeoutHandler.handle(100112, "session expired", null, Request.Builder().url(serverRule.server.baseUrl).build())
        }
        // the relogin is in flight: its screen closes
        job.cancel()
        assertTrue(idleUntil { job.isCompleted })
        // Cancelling left the saved session as it was, so no logout took place.
        assertEquals(user.sessionid, savedSession)
    }
}
