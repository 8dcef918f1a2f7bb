package com.velmebex.backyard.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.R
import com.velmebex.backyard.down.DownActivity
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.passconfirm.PasswordConfirmFragment
import com.velmebex.core.activity.ShellActivity
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.express.web.WebViewFragment
import com.velmebex.widget.tabview.TabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.attendanceOf

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * reified F lets the fragment class name go into the intent; params may be null.
     */
    private inline fun <reified F> open(params: Bundle? = null): BackYardShellActivity = Robolectric.buildActivity(
        BackYardShellActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BackYardShellActivity::class.java)
            .putExtra(ShellActivity.FRAGMENT_KEY, F::class.java.name).putExtra(ShellActivity.PARAMS_KEY, params)
    ).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The mine tab's rows once the list (tool/about) and the unread counts (backyard/un_read_and_audit) are in. */
    private fun mineRows(activity: BackYardShellActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.mine_list)
        // The list and the unread counts come from separate calls, so the wait also needs the
        // first badge visible, not just three rows.
        assertTrue(idleUntil { list.childCount == 3 && list.getChildAt(0).findViewById<View>(R.id.vItemFragmentMineTvNum).visibility == View.VISIBLE })
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun mineListShowsTheServersRowsAndEachRowOpensItsPage() {
        loggedIn()
        val activity = open<MineFragment>()
        val rows = mineRows(activity)
        assertEquals(listOf("My information", "App downloads", "About BackYard"), rows.map { it.text(R.id.vItemFragmentMineTv) })
        // the badge shows the unread count saved under the row's badge_field_name; unsigned contracts mark "myinfo"
        val audits = activity.getSharedPreferences(MineFragment.SP_UNREAD, Context.MODE_PRIVATE).getInt("un_audit", 0)
        assertTrue(audits > 0)
        assertEquals(audits.toString(), rows[0].text(R.id.vItemFragmentMineTvNum))
        // Only the first row shows the jump icon.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), rows.map { it.findViewById<View>(R.id.iconJumpH5).visibility })
        // each row's dst goes through the SchemeService
        val screen = shadowOf(activity)
        rows[0].performClick()
        assertEquals(UserInfoFragment::class.java.name, screen.nextStartedActivity.getStringExtra(ShellActivity.FRAGMENT_KEY))
        rows[2].performClick()
        assertEquals(AppAboutFragment::class.java.name, screen.nextStartedActivity.getStringExtra(ShellActivity.FRAGMENT_KEY))
        rows[1].performClick()
        // The downloads row is checked by resolving its intent to the activity it reaches.
        val downloads = activity.packageManager.resolveActivity(screen.nextStartedActivity, 0)
        assertEquals(DownActivity::class.java.name, downloads!!.activityInfo.name)
    }

    @Test
    fun userInfoShowsTheStaffItsCriminalRecordAndSendsTheContractBehindThePassword() {
        loggedIn()
        val activity = open<UserInfoFragment>()
        assertEquals("Somchai Jaidee/10001", activity.findViewById<TabView>(R.id._user_info).tvMiddle.text.toString())
        // The criminal record state and the jump icon both arrive after a server call.
        assertTrue(idleUntil {
            activity.window.decorView.text(R.id._criminal_state) == "Checked" &&
                activity.findViewById<View>(R.id.icon_jump_h5).visibility == View.VISIBLE
        })
        activity.findViewById<View>(R.id.net_contract).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PasswordConfirmFragment::class.java.name, next.getStringExtra(ShellActivity.FRAGMENT_KEY))
        assertEquals("#/electronic-contract", next.getBundleExtra(ShellActivity.PARAMS_KEY)!!.getString("jump_url"))
    }

    @Test
    fun passwordConfirmOpensTheAskedPageOnlyForTheLoginPassword() {
        loggedIn()
        val activity = open<PasswordConfirmFragment>(Bundle().apply { putString("jump_url", "#/checkCriminalInformation") })
        // Finds a key by its label across the keyboard rows; every child of the keyboard must be a
        // row of TextViews, and first throws if no key has the label.
        fun press(key: String) {
            val keys = activity.findViewById<ViewGroup>(R.id.keyboard)
            (0 until keys.childCount).map { keys.getChildAt(it) as ViewGroup }
                .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
                .first { it.text == key }.performClick()
        }
        "654321".forEach { press(it.toString()) }
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Wrong password" })
        assertFalse(activity.isFinishing)
        // Six presses of "<<" delete the six wrong digits.
        repeat(6) { press("<<") }
        "123456".forEach { press(it.toString()) }
        assertTrue(idleUntil { activity.isFinishing })
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(FlashWebActivity::class.java.name, page.component!!.className)
        // The page opened is the server's base url followed by jump_url.
        assertEquals(serverRule.server.baseUrl + "#/checkCriminalInformation", page.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
    }

    @Test
    fun aboutShowsTheAppsName() {
        loggedIn()
        assertEquals("BackYard", open<AppAboutFragment>().window.decorView.text(R.id.textView3))
    }

    @Test
    fun thePrivacyLinkOnAboutOpensThePrivacyPageWhoseRejectButtonWithdrawsTheConsent() {
        loggedIn()
        val activity = open<AppAboutFragment>()
        assertEquals("1.0.0", activity.window.decorView.text(R.id._version))
        // Consent is checked on this record after each dialog choice.
        val consent = serverRule.server.state.attendanceOf(10001)
        activity.findViewById<View>(R.id._privacy).performClick()
        assertTrue(idleUntil { activity.supportFragmentManager.fragments.any { it is WebViewFragment && it.isResumed } })
        val page = activity.supportFragmentManager.fragments.first { it is WebViewFragment }.requireView()
        assertEquals(activity.getString(R.string.privacy_agreement_title), page.text(R.id.tv_title))
        // its right-hand button opens the reject dialog: "back" keeps the consent
        page.findViewById<View>(R.id.refresh).performClick()
        // _agree is the "back" button: the consent stays.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id._agree).performClick()
        assertTrue(consent.pdpaAgreed)
        page.findViewById<View>(R.id.refresh).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id._not_agree).performClick()
        assertTrue(idleUntil { activity.isFinishing })
        assertFalse(consent.pdpaAgreed)
        // The withdrawal is also saved locally as false under "pdpa" plus the staff id.
        assertEquals(false, ExpressPreference.getAnyObject("pdpa10001", Boolean::class.javaObjectType))
    }
}
