package com.velmebex.backyard.attendance.loaction

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.R
import com.velmebex.backyard.attendance.DistinguishFragment
import com.velmebex.backyard.attendance.dialog.LocationGmsDialog
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.NetWorkService
import com.velmebex.express.attendance.AttendanceService
import com.velmebex.express.attendance.data.LocDialogHelperData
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The location screen started as the attendance tab starts it (LocationActivity with LocationGmsFragment, or the HMS one, and the
 * day's status); the tab itself can't reach it here (no Google Play services nor HMS, see AttendanceTabTest).
 * Locations come from the system LocationManager (Robolectric's ShadowLocationManager), as FELocationHelper falls back to it.
 */
@RunWith(RobolectricTestRunner::class)
class LocationScreenTest {
    @get:Rule
    val serverRule = FakeServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = app.getSystemService(LocationManager::class.java)
    private lateinit var screen: LocationActivity

    // Bang Na Hub, the store of 10001 and 10002 (range 200 m)
    private val storeLat = 13.668217
    private val storeLng = 100.604691

    /**
     * Opens the screen as the attendance tab does, with the day's status fetched from the fake
     * server and passed as WORK_PARAMS, so each test starts from a fresh activity stored in
     * screen.
     */
    private fun open(staffId: String = "10001", password: String = "123456", locationOn: Boolean = true,
                     fragment: Class<*> = LocationGmsFragment::class.java, fine: Boolean = true) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // The fine permission is denied after the grant, so only coarse location is left.
        if (!fine) shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(locationOn)
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, locationOn)
        loggedIn(staffId, password)
        // The status is asked for at the store's own coordinates, the same point the fixes are
        // measured from.
        val today = NetWorkService.newInstance<AttendanceService>(fetchCallUrl(true, "php"))
            .attendanceStatus(storeLat, storeLng).execute().body()!!.data
        val params = Bundle().apply {
            putBoolean(LocationConstants.CLOCK_TYPE, true)
            putParcelable(LocationConstants.WORK_PARAMS, today)
        }
        val intent = Intent(app, LocationActivity::class.java)
            .putExtra("fragment_class_name", fragment.canonicalName)
            .putExtra("params", params)
        screen = Robolectric.buildActivity(LocationActivity::class.java, intent).setup().get()
    }

    /** A fix from GPS (or [provider]) [northMeters] north of the store. */
    private fun fix(northMeters: Double, mock: Boolean = false, ageMillis: Long = 0, provider: String = GPS_PROVIDER) {
        shadowOf(locations).simulateLocation(Location(provider).apply {
            // One degree of latitude is about 111 km, so 120 m north adds 120 / 111000 ≈ 0.00108°.
            latitude = storeLat + northMeters / 111_000
            longitude = storeLng
            accuracy = 5f
            // Only the wall-clock time is backdated by ageMillis; elapsedRealtimeNanos stays
            // current.
            time = System.currentTimeMillis() - ageMillis
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            isMock = mock
        })
    }

    private fun view(id: Int): View = screen.findViewById(id)
    private fun distance() = (view(R.id._distance) as TextView).text.toString()

    @Test
    fun inRangeTheClockInIsOfferedAndLeadsToTheFaceCheck() {
        open()
        fix(northMeters = 120.0)
        // The fix reaches the screen through the looper, so the button is polled until it is
        // enabled.
        assertTrue(idleUntil { view(R.id._to_attendance).isEnabled })
        assertEquals(screen.getString(R.string.normal_punch), distance())
        view(R.id._to_attendance).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.confirm_clock_msg), confirm.findViewById<TextView>(android.R.id.message).text.toString())
        confirm.getButton(BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(idleUntil { screen.supportFragmentManager.fragments.any { it is DistinguishFragment } })
    }

    @Test
    fun withTheCoarsePermissionOnlyTheNetworkLocates() {
        // The network provider is enabled before the screen starts, so it is already on when the
        // screen looks for providers.
        shadowOf(locations).setProviderEnabled(NETWORK_PROVIDER, true)
        open(fine = false)
        fix(northMeters = 120.0, provider = NETWORK_PROVIDER)
        assertTrue(idleUntil { view(R.id._to_attendance).isEnabled })
        assertEquals(screen.getString(R.string.normal_punch), distance())
    }

    @Test
    fun outOfRangeOnlyAFieldPunchStaffMayGoOn() {
        open()
        fix(northMeters = 900.0)
        assertTrue(idleUntil { distance() == screen.getString(R.string.abnormal_punch) })
        assertFalse(view(R.id._to_attendance).isEnabled)
        // 10002 may punch in the field: the same place is outside the range, yet allowed (here on the HMS screen)
        open("10002", "passw0rd", fragment = LocationHmsFragment::class.java)
        fix(northMeters = 900.0)
        assertTrue(idleUntil { view(R.id._to_attendance).isEnabled })
        assertEquals(screen.getString(R.string.abnormal_punch), distance())
    }

    @Test
    fun mockStaleOrSwitchedOffLocationsAreNotUsed() {
        // location service off: the prompt to its settings
        open(locationOn = false)
        assertEquals(screen.getString(R.string.location_tips),
            ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // a fix older than 2 minutes is ignored
        open()
        fix(northMeters = 10.0, ageMillis = 3 * 60_000)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // past the 5 s between updates the screen asks for
        assertEquals(screen.getString(R.string.positioning), distance())
        // a mock location: refused, and confirming closes the screen
        val offPrompt = ShadowAlertDialog.getLatestAlertDialog()
        fix(northMeters = 40.0, mock = true)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== offPrompt })
        val fake = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.exceptional_location), fake.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(view(R.id._to_attendance).isEnabled)
        fake.getButton(BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun outsideDialogAsksTheReasonWhenMarked() {
        open()
        var reason: String? = null
        var cancelled = false
        val dialog = LocationGmsDialog()
        // The true flag is what shows the reason field; the confirm callback reads the reason only
        // when confirm is pressed.
        dialog.mDialogData = LocDialogHelperData(storeLat, storeLng, screen.getString(R.string.outside_punch_tips),
            screen.getString(R.string.outside_punch), true, { cancelled = true }, { reason = dialog.getReasonText() })
        dialog.show(screen.supportFragmentManager, "dialog_fragment")
        // The result is not asserted; requireView below fails if the view never came.
        idleUntil { dialog.view != null }
        val reasonField = dialog.requireView().findViewById<EditText>(R.id._outside_reason)
        assertEquals(View.VISIBLE, reasonField.visibility)
        reasonField.setText("Delivering at the customer's site")
        dialog.requireView().findViewById<View>(R.id._confirm).performClick()
        assertEquals("Delivering at the customer's site", reason)
        // back is the cancel button
        dialog.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(cancelled)
    }
}
