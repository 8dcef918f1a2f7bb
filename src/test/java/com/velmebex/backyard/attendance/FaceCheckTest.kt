package com.velmebex.backyard.attendance

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.attendance.work.Constant
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.web.fromPage
import com.velmebex.express.attendance.data.ComposeAttendanceHelperData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.garrador.view.FaceVerifyView
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.punch

/** The shown dialog holding a view with [id], if any. */
fun shownDialogWith(id: Int): Dialog? =
    ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

/** Today's attendance of the seeded store TH01010101 (as attendance/get_attendance_info answers it), clock-in open. */
fun workAttendance(vararg flags: String) = WorkAttendance(
    attendance_date = LocalDate.now().toString(), click_in = 1, store_lat = "13.668217", store_lng = "100.604691",
    attendance_range = "200.0", original_url = "original_url" in flags,
    fleet_driver_enabled = "fleet_driver_enabled" in flags, mileage_record_enabled = "mileage_record_enabled" in flags,
)

/** A location fix at [lat], [lng] taken now. */
fun fix(lat: Double = 13.668217, lng: Double = 100.604691) = Location("gps").apply {
    // Wall clock and time since boot both set to now, so the fix's age reads zero by either clock.
    latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
}

/** The face-check (or photo-punch) screen as the location screen opens it, for clock-in ([clockIn]) or clock-out. */
fun <F : DistinguishFragment> punchScreen(fragment: Class<F>, attendance: WorkAttendance, clockIn: Boolean = true): F {
    // Camera and storage are granted before the screen is created.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    // The shell activity creates the fragment named by its class in FRAGMENT_KEY.
    val activity = Robolectric.buildActivity(BackYardShellActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BackYardShellActivity::class.java)
            .putExtra(ShellActivity.FRAGMENT_KEY, fragment.name)).setup().get()
    // The cast holds only if the shell put a fragment of type F on top.
    @Suppress("UNCHECKED_CAST")
    return (activity.topFragment as F).apply { mComData = ComposeAttendanceHelperData(attendance, clockIn, false, fix()) }
}

/** The liveness check (licence-gated) hands the screen its captured frame, as a passed check does. */
fun DistinguishFragment.photoTaken(width: Int = 480, height: Int = 640) =
    (FaceVerifyView::class.java.getDeclaredField("verifyCompleteListener").apply { isAccessible = true }
        .get(requireView().findViewById(R.id._firePreview)) as FaceVerifyView.OnVerifyComplete)
        .success(mutableListOf(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))

@RunWith(RobolectricTestRunner::class)
class FaceCheckTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Test
    fun theCheckedFaceIsUploadedVerifiedAndClocksIn() {
        loggedIn()
        val screen = punchScreen(DistinguishFragment::class.java, workAttendance())
        screen.photoTaken()
        // A passed check first shows the confirm dialog; nothing is sent before it is confirmed.
        assertTrue(idleUntil { shownDialogWith(R.id._confirm) != null })
        shownDialogWith(R.id._confirm)!!.findViewById<View>(R.id._confirm).performClick()

        assertTrue(idleUntil { shownDialogWith(R.id._tips_success) != null })
        val state = serverRule.server.state
        // Any clock-in time above zero shows the server recorded the punch.
        assertTrue(state.punches.getValue(10001).clockInAt > 0)
        // Exactly one photo was uploaded, and it is not empty.
        assertTrue(state.punch.uploads.values.single().bytes!!.isNotEmpty())
        // attendance/malformed: the past days missing a punch, and the reissues left
        val success = shownDialogWith(R.id._tips_success)!!
        assertEquals("Missing clock-in on:\n2024-05-03\nMissing clock-out on:\n2024-05-02\n",
            success.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        success.findViewById<View>(R.id._close).performClick()
        // Closing the success dialog ends the screen.
        assertTrue(idleUntil { screen.requireActivity().isFinishing })
    }

    @Test
    fun aPhotoThatFailsTheCheckIsTakenAgain() {
        loggedIn()
        val screen = punchScreen(DistinguishFragment::class.java, workAttendance())
        // Files left by earlier tests are excluded; only new "source_" photos are counted.
        val earlier = File(Constant.DIR_ROOT).listFiles().orEmpty().toSet()
        val photos = { File(Constant.DIR_ROOT).listFiles().orEmpty().filter { it.name.startsWith("source_") && it !in earlier } }
        // the confirm dialog's "try again": the photo is dropped, nothing is uploaded, the check starts over
        screen.photoTaken()
        assertTrue(idleUntil { shownDialogWith(R.id._try_again) != null })
        // The taken frame is saved as one photo before anything is sent.
        assertEquals(1, photos().size)
        shownDialogWith(R.id._try_again)!!.findViewById<View>(R.id._try_again).performClick()
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id._clock_out).visibility)
        assertTrue(photos().isEmpty())
        assertTrue(serverRule.server.state.punch.uploads.isEmpty())

        // a photo too small to show a face: image_verify answers 100666, the failure dialog sends the user to a new check
        screen.photoTaken(40, 40)
        assertTrue(idleUntil { shownDialogWith(R.id._confirm) != null })
        shownDialogWith(R.id._confirm)!!.findViewById<View>(R.id._confirm).performClick()
        assertTrue(idleUntil { shownDialogWith(R.id.failContent) != null })
        val failed = shownDialogWith(R.id.failContent)!!
        assertEquals("No face was found in the photo, please try again", failed.findViewById<TextView>(R.id.failContent).text.toString())
        failed.findViewById<View>(R.id._confirm).performClick()
        assertTrue(idleUntil { photos().isEmpty() })
        // No punch recorded for this staff.
        assertEquals(null, serverRule.server.state.punches[10001L])

        // the same failure, and within its second another screen takes this one's view: the check starts over on the way back
        screen.photoTaken(40, 40)
        assertTrue(idleUntil { shownDialogWith(R.id._try_again) != null })
        // The dialog holding "try again" also holds the confirm button; here confirm is clicked.
        shownDialogWith(R.id._try_again)!!.findViewById<View>(R.id._confirm).performClick()
        assertTrue(idleUntil { shownDialogWith(R.id.failContent) != null })
        shownDialogWith(R.id.failContent)!!.findViewById<View>(R.id._confirm).performClick()
        // Detached within the second, so the restart cannot run while the view is gone.
        screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
        Thread.sleep(1500) // the second is waited in real time
        ShadowLooper.idleMainLooper()
        // The photo is still there: nothing started over while detached.
        assertEquals(1, photos().size)
        // Attached again: the check starts over and the photo is dropped.
        screen.parentFragmentManager.beginTransaction().attach(screen).commitNow()
        assertTrue(idleUntil { photos().isEmpty() })
    }

    @Test
    fun staffWithoutAFacePhotoOnFileCannotClock() {
        loggedIn("10002", "passw0rd")
        // The photo punch, with a face photo on file flagged in the attendance.
        val screen = punchScreen(PunchFragment::class.java, workAttendance("original_url"))
        screen.photoTaken()
        // image_verify answers 100323: the failure dialog leaves the check
        assertTrue(idleUntil { shownDialogWith(R.id.failContent) != null })
        val failed = shownDialogWith(R.id.failContent)!!
        assertEquals("There is no face photo on file for you, please ask HR to add one",
            failed.findViewById<TextView>(R.id.failContent).text.toString())
        failed.findViewById<View>(R.id._confirm).performClick()
        // Confirming closes the failure dialog.
        assertTrue(!failed.isShowing)
        assertEquals(null, serverRule.server.state.punches[10002L])
    }

    @Test
    fun thePhotoPunchClocksOutWithoutAskingToConfirm() {
        loggedIn()
        // clockIn = false: a clock-out.
        val screen = punchScreen(PunchFragment::class.java, workAttendance("original_url"), clockIn = false)
        screen.photoTaken()
        assertTrue(idleUntil { shownDialogWith(R.id._tips_success) != null })
        val punch = serverRule.server.state.punches.getValue(10001)
        assertTrue(punch.clockOutAt > 0)
        // Only the clock-out is recorded; clock-in stays 0.
        assertEquals(0L, punch.clockInAt)
        // a clock-out asks for no missed days: the dialog closes itself after its count-down, and the screen with it
        assertEquals(View.GONE, shownDialogWith(R.id._tips_success)!!.findViewById<View>(R.id.btn_replenishment).visibility)
        assertTrue(idleUntil { screen.requireActivity().isFinishing })
    }

    @Test
    fun aFleetDriverPunchesAfterTheVehicleCheckPage() {
        loggedIn()
        val screen = punchScreen(DistinguishFragment::class.java, workAttendance("fleet_driver_enabled"))
        screen.photoTaken()
        assertTrue(idleUntil { shownDialogWith(R.id._confirm) != null })
        shownDialogWith(R.id._confirm)!!.findViewById<View>(R.id._confirm).performClick()
        assertTrue(idleUntil { screen.requireActivity().let { it as BackYardShellActivity }.topFragment is CarCheckWebFragment })
        // Confirmed, yet no punch until the vehicle check is done.
        assertEquals(null, serverRule.server.state.punches[10001L])
        // the page reports the check done through its bridge: the punch follows
        val check = (screen.requireActivity() as BackYardShellActivity).topFragment as CarCheckWebFragment
        // the vehicle check page comes from the web host the Develop settings name (here: the stand-in)
        assertTrue(idleUntil { shadowOf(check.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl?.startsWith(serverRule.server.baseUrl + "#/condition") == true })
        // The bridge is looked up by the name the page uses.
        val bridge = shadowOf(check.requireView().findViewById<WebView>(R.id.webView)).getJavascriptInterface("FLEJSBridge")
        // The bridge method is called by name, through fromPage.
        fromPage { bridge.javaClass.getMethod("fle_finishVehicleCheck").invoke(bridge) }
        assertTrue(idleUntil { shownDialogWith(R.id._tips_success) != null })
        assertTrue(serverRule.server.state.punches.getValue(10001).clockInAt > 0)
    }
}
