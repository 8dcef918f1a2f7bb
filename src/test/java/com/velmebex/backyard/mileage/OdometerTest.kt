package com.velmebex.backyard.mileage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.attendance.DistinguishFragment
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.fix
import com.velmebex.backyard.attendance.photoTaken
import com.velmebex.backyard.attendance.punchScreen
import com.velmebex.backyard.attendance.shownDialogWith
import com.velmebex.backyard.attendance.workAttendance
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.widget.dialog.LoadingDialog
import androidx.core.content.FileProvider
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.punch

@RunWith(RobolectricTestRunner::class)
class OdometerTest {
    @get:Rule
    val serverRule = FakeServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Opens the odometer screen from [intent], with the location permission and GPS on; waits for miles/get_info. */
    private fun odometerScreen(intent: Intent): OdometerReportFragment {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // FileProvider keeps the roots it read first in a static cache: this test's storage lies elsewhere
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val activity = Robolectric.buildActivity(BackYardShellActivity::class.java, intent).setup().get()
        val screen = activity.topFragment as OdometerReportFragment
        // The loading dialog is gone once miles/get_info has answered.
        assertTrue(idleUntil { !loading() })
        return screen
    }

    /**
     * Only dialogs still showing count, so a dismissed LoadingDialog does not keep this true.
     */
    private fun loading() = ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing }

    /** The odometer screen as DistinguishFragment opens it (its route), here with no photo behind the punch. */
    private fun odometerScreen(clockIn: Boolean): OdometerReportFragment = odometerScreen(
        Intent(app, BackYardShellActivity::class.java)
            .putExtra(ShellActivity.FRAGMENT_KEY, OdometerReportFragment::class.java.canonicalName)
            .putExtra(ShellActivity.PARAMS_KEY, Bundle().apply {
                // Type 1 is the clock-in and 2 the clock-out, following clockIn.
                putSerializable("attendance_body", AttendanceBody(if (clockIn) 1 else 2, 1, LocalDate.now().toString(),
                    "0", 13.668217, 100.604691, null, null, "none"))
                putParcelable("attendance", workAttendance("mileage_record_enabled"))
            }))

    /** The camera (a device): takes the picture into the file the screen handed it and reports success. */
    private fun OdometerReportFragment.pictureTaken(clockIn: Boolean = true) {
        // Clock-in and clock-out start the camera from different views.
        requireView().findViewById<View>(if (clockIn) R.id.odometerPhoto else R.id._down_NumberInput_view).performClick()
        val camera = shadowOf(requireActivity()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The screen must hand the camera an output uri; a 640x480 JPEG at quality 90 is written
        // there, as a camera would.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result intent is empty because the picture is already in the output uri.
        shadowOf(requireActivity()).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // the screen keeps the compressed copy for the upload
        val photo = OdometerReportFragment::class.java.getDeclaredField("mLocalFileData").apply { isAccessible = true }
        // mLocalFileData is set only after compression, so it is polled.
        assertTrue(idleUntil { photo.get(this) != null })
        assertTrue(File(app.externalCacheDir, "odometer").listFiles().orEmpty().isNotEmpty())
    }

    private fun OdometerReportFragment.reading(text: String, clockIn: Boolean = true) =
        requireView().findViewById<EditText>(if (clockIn) R.id._up_NumberInput else R.id._down_NumberInput).setText(text)

    /** The GPS reports [location]; the screen shows it is located. */
    private fun OdometerReportFragment.located(location: Location) {
        // Cleared first so the wait below cannot match a completed text left over from an earlier
        // fix.
        requireView().findViewById<TextView>(R.id.tv_positioning).text = ""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the updates come at most every 5 s
        shadowOf(locationManager).simulateLocation(fix(location.latitude, location.longitude))
        assertTrue(idleUntil { requireView().findViewById<TextView>(R.id.tv_positioning).text == getString(R.string.positioning_completed) })
    }

    private fun OdometerReportFragment.submit() = requireView().findViewById<View>(R.id._submit_photo).performClick()

    @Test
    fun theStartMileageIsReportedWithItsPhotoThenThePunchIsMade() {
        loggedIn()
        val face = punchScreen(DistinguishFragment::class.java, workAttendance("mileage_record_enabled"))
        face.photoTaken()
        assertTrue(idleUntil { shownDialogWith(R.id._confirm) != null })
        shownDialogWith(R.id._confirm)!!.findViewById<View>(R.id._confirm).performClick()
        // the face check passed: the odometer screen comes instead of the punch
        assertTrue(idleUntil { face.requireActivity().isFinishing })
        assertEquals(null, serverRule.server.state.punches[10001L])
        // (work an earlier test left running may have started another screen meanwhile)
        val screen = odometerScreen(generateSequence { shadowOf(face.requireActivity()).nextStartedActivity }
            .first { it.getStringExtra(ShellActivity.FRAGMENT_KEY) != null })

        screen.located(fix())
        screen.reading("1234.5")
        screen.pictureTaken()
        screen.submit()
        assertTrue(idleUntil { shownDialogWith(R.id._mile_confrim) != null })
        shownDialogWith(R.id._mile_confrim)!!.findViewById<View>(R.id._mile_confrim).performClick()

        assertTrue(idleUntil { shownDialogWith(R.id._tips_success) != null })
        val state = serverRule.server.state
        val mileage = state.punch.mileage.getValue(10001L to LocalDate.now().toString())
        // The reading is stored times 1000: 1234.5 becomes 1234500.
        assertEquals(1234500L, mileage.start)
        assertTrue(state.punch.uploads.values.single { it.key.startsWith("mileage/") }.bytes!!.isNotEmpty())
        // The punch is made only after the mileage report.
        assertTrue(state.punches.getValue(10001).clockInAt > 0)
    }

    @Test
    fun theReportNeedsAFixInRangeAReadingAndAPhoto() {
        loggedIn()
        val screen = odometerScreen(clockIn = true)
        screen.submit()
        // Submitting before any fix is refused with a toast.
        assertEquals(screen.getString(R.string.positioning_after_positioning), ShadowToast.getTextOfLatestToast())

        // far from the store, and no field punch: refused
        screen.located(fix(13.75, 100.5))

        // That fix lies about 14 km from the store: 0.08° north (≈9 km) and 0.10° west (≈11 km).
        screen.submit()
        assertEquals(screen.getString(R.string.outside_clock_out), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        screen.located(fix())
        screen.submit()
        assertEquals(screen.getString(R.string.please_input), ShadowToast.getTextOfLatestToast())
        screen.reading("1234.5")
        screen.submit()
        assertEquals(screen.getString(R.string.please_upload_image), ShadowToast.getTextOfLatestToast())
        // The missing photo is caught before anything is uploaded.
        assertTrue(serverRule.server.state.punch.uploads.isEmpty())
    }

    @Test
    fun theEndMileageIsRefusedBeforeTheStartOne() {
        loggedIn()
        val screen = odometerScreen(clockIn = false)
        screen.located(fix())
        screen.reading("1300", clockIn = false)
        screen.pictureTaken(clockIn = false)
        screen.submit()
        assertTrue(idleUntil { shownDialogWith(R.id._mile_confrim) != null })
        shownDialogWith(R.id._mile_confrim)!!.findViewById<View>(R.id._mile_confrim).performClick()
        // The server's message is shown as it comes.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Please report the start mileage first" })
        assertTrue(idleUntil { !loading() })
        // A refused end mileage leaves no punch behind.
        assertEquals(null, serverRule.server.state.punches[10001L])
    }
}
