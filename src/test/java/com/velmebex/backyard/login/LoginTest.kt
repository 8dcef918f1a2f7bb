package com.velmebex.backyard.login

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.MainActivity
import com.velmebex.backyard.R
import com.velmebex.backyard.idleUntil
import com.velmebex.express.user.UserDataServiceFileImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * Only fills the form and clicks; the server call completes later, so callers wait with
     * idleUntil.
     */
    private fun submit(staffId: String, password: String, agree: Boolean = true): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.userName).setText(staffId)
        activity.findViewById<EditText>(R.id.userPass).setText(password)
        activity.findViewById<CheckBox>(R.id._login_agreement_check).isChecked = agree
        activity.findViewById<Button>(R.id.login).performClick()
        return activity
    }

    @Test
    fun loginSavesTheUserAndItsSessionIsSentOnLaterCalls() {
        val activity = submit("10001", "123456")
        val staff = serverRule.server.state.staff.getValue(10001)
        // the push token registration after login only passes the server's session check with the session header
        assertTrue(idleUntil { staff.pushToken != null })
        val user = UserDataServiceFileImpl.getInstance().getUserInfo()!!
        assertEquals(10001L, user.staff_info_id)
        // The session saved with the user is still live on the server.
        assertTrue(serverRule.server.state.liveSession(user.sessionid) != null)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        submit("10001", "654321")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast())
        assertNull(UserDataServiceFileImpl.getInstance().getUserInfo())
    }

    @Test
    fun unTickedAgreementWarnsAndSendsNothing() {
        val activity = submit("10001", "123456", agree = false)
        // The agreement warning uses a custom toast view, so its text is read from tv_message.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message)
        assertEquals(activity.getString(R.string.please_check_agreement), toast.text)
        // login2Server, which opens the loading dialog first, was not run
        assertNull(ShadowDialog.getLatestDialog())
    }
}
