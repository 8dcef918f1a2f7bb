package com.velmebex.backyard.dial

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.R
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeDialFragmentTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * Indexed by digit: keys[d] must be the key for d, so the order has to stay 0 to 9.
     */
    private val keys = listOf(R.id.numberZero, R.id.numberOne, R.id.numberTWo, R.id.numberThree, R.id.numberFour,
        R.id.numberFive, R.id.numberSix, R.id.numberSeven, R.id.numberEight, R.id.numberNine)

    /** The dial pad, as the main screen's floating button opens it. */
    private fun dialPad(): DialActivity {
        loggedIn()
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(DialActivity::class.java, Intent(app, DialActivity::class.java)
            .putExtra("fragment_class_name", HomeDialFragment::class.java.canonicalName)).setup().get()
    }

    /**
     * it - '0' turns each digit character into its key index; a non-digit character gives an index
     * outside keys and throws.
     */
    private fun DialActivity.type(number: String) = number.forEach { findViewById<View>(keys[it - '0']).performClick() }

    /** Presses the dial button; the intent the pad then starts. */
    private fun DialActivity.dial(): Intent {
        findViewById<View>(R.id.btnDial).performClick()
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so the first one found is kept instead of being
        // overwritten by a later null.
        assertTrue(idleUntil { next = next ?: shadowOf(this).nextStartedActivity; next != null })
        return next!!
    }

    @Test
    fun theVirtualNumberIsDialledAsItsRealNumber() {
        // The permission is granted before the pad opens, so dialling starts ACTION_CALL rather
        // than the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val pad = dialPad()
        pad.type("1234")
        assertEquals("1234", pad.findViewById<EditText>(R.id.dialNumber).text.toString())
        val call = pad.dial()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:0812345678", call.dataString)
        assertEquals("Calling 1234 (real number 0812345678)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnknownNumberWarnsAndARefusedCallPermissionOpensTheDialer() {
        val pad = dialPad()
        val tips = pad.findViewById<View>(R.id.dial_error_tips)
        pad.type("999")
        pad.findViewById<View>(R.id.btnDial).performClick()
        assertTrue(idleUntil { tips.visibility == View.VISIBLE })
        // a corrected number hides the warning; the call permission is asked, refused: the dialer opens instead
        pad.findViewById<View>(R.id.deleteInput).performLongClick()
        pad.type("5678")
        assertEquals(View.INVISIBLE, tips.visibility)
        pad.findViewById<View>(R.id.btnDial).performClick()
        assertTrue(idleUntil { shadowOf(pad).lastRequestedPermission != null })
        val request = shadowOf(pad).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // Robolectric does not answer the permission request, so the refusal is fed back by hand.
        pad.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialer = shadowOf(pad).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dialer.action)
        assertEquals("tel:0898765432", dialer.dataString)
    }
}
