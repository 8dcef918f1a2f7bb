package com.velmebex.backyard.report

import android.content.Intent
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.changhost.ChangeBaseUrlFragment
import com.velmebex.express.user.UserDataServiceFileImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReportManagerTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Test
    fun deviceInfoReportUpdatesTheUsersFlags() {
        val user = loggedIn()
        // Both flags are flipped in the saved user, so they differ from the fake server's record
        // and the report has to overwrite them for the checks below to pass.
        UserDataServiceFileImpl.getInstance().saveUserInfo(user.copy(wage_display = !user.wage_display, field_punch = !user.field_punch))
        val screen = Robolectric.buildActivity(
            ShellActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShellActivity::class.java)
                .putExtra(ShellActivity.FRAGMENT_KEY, ChangeBaseUrlFragment::class.java.name)
        ).create().get()
        ReportManager.reportDeviceInfoLocation(screen)
        val staff = serverRule.server.state.staff.getValue(10001)
        // The report's answer is applied asynchronously. Wait for the wage flag first, then read
        // the other flag once.
        assertTrue(idleUntil { UserDataServiceFileImpl.getInstance().getUserInfo()!!.wage_display == staff.wageDisplay })
        assertEquals(staff.fieldPunch, UserDataServiceFileImpl.getInstance().getUserInfo()!!.field_punch)
        // The report carries the device info, so the server's copy holds the app's version.
        assertEquals("1.0.0", staff.deviceInfo!!.get("version").asString)
    }
}
