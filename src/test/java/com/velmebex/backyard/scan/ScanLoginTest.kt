package com.velmebex.backyard.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.huawei.hms.hmsscankit.RemoteView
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
import server.dialScan

@RunWith(RobolectricTestRunner::class)
class ScanLoginTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * A getter, so every access reads the server the rule holds at that moment.
     */
    private val qrCodes get() = serverRule.server.state.dialScan

    /** The scanner, as the attendance tab's scan button opens it. */
    private fun scanner(): ScanAuthActivity = Robolectric.buildActivity(ScanAuthActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ScanAuthActivity::class.java)
            .putExtra("fragment_class_name", ScanFragment::class.java.canonicalName)).setup().get()

    /**
     * Kept by scan so the same intent can later be handed back to the scanner as the page's
     * result.
     */
    private lateinit var resultPage: Intent

    /** Scans [code] with the ScanKit camera; the result page it opens, once it has checked the code. */
    private fun ScanAuthActivity.scan(code: String): ScanAuthActivity {
        // The test fails at once if the camera view did not accept the code.
        assertTrue(RemoteView.scanCode(code))
        val next = shadowOf(this).nextStartedActivityForResult
        // The scanner opens the result page for a result with this request code. The test then
        // builds that page itself from the captured intent.
        assertEquals(ScanAuthActivity.REQUEST_SCAN_AUTH, next.requestCode)
        resultPage = next.intent
        val page = Robolectric.buildActivity(ScanAuthActivity::class.java, resultPage).setup().get()
        // The page checks the code with the server asynchronously. Its button gets text only once
        // that check is done.
        assertTrue(idleUntil { page.button.text.isNotEmpty() })
        return page
    }

    private val Activity.button get() = findViewById<TextView>(R.id._tv_scan_login)
    private val Activity.status get() = findViewById<TextView>(R.id._tv_login_status)

    @Test
    fun scanningThePcsCodeAndConfirmingLogsThePcIn() {
        loggedIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val qr = qrCodes.showQrCode(equipmentType = 5)
        val scanner = scanner()
        val page = scanner.scan(qr.text)
        assertEquals(page.getString(R.string.scan_login), page.button.text)
        assertEquals(page.getString(R.string.ms_login_sure), page.status.text)
        // The location arrives after the page is open. Idling the main looper delivers it before
        // the tap, so the login carries these coordinates.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.7; longitude = 100.5 })
        shadowOf(Looper.getMainLooper()).idle()
        page.button.performClick()
        assertTrue(idleUntil { page.isFinishing })
        assertEquals(10001L, qr.loggedInStaff)
        assertEquals(13.7 to 100.5, qr.lat to qr.lng)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // the scanner closes with it
        shadowOf(scanner).receiveResult(resultPage, Activity.RESULT_OK, null)
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun aTakenOrUsedCodeIsRefusedAndCancellingRefusesThePc() {
        loggedIn()
        // another phone scanned it first: scan again
        val taken = qrCodes.showQrCode().apply { scannedBy = 10002 }
        val page = scanner().scan(taken.text)
        assertEquals("This QR code was scanned by another account", page.status.text)
        assertEquals(page.getString(R.string.again_scan), page.button.text)
        page.button.performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
        // already logged in with: close
        val used = qrCodes.showQrCode().apply { scannedBy = 10001; loggedInStaff = 10001 }
        val closing = scanner().scan(used.text)
        assertEquals(closing.getString(R.string.scan_login_close), closing.button.text)
        // a fresh code, cancelled on the phone
        val qr = qrCodes.showQrCode(equipmentType = 6)
        val cancelling = scanner().scan(qr.text)
        assertEquals(cancelling.getString(R.string.bi_login_sure), cancelling.status.text)
        cancelling.findViewById<View>(R.id._tv_cancel_login).performClick()
        assertTrue(idleUntil { cancelling.isFinishing })
        assertTrue(qr.cancelled)
        assertEquals(null, qr.loggedInStaff)
    }
}
