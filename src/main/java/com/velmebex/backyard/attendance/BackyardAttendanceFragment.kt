/*
 * Adds a scan button to the attendance title bar and walks the user through two permission steps
 * before opening the scanner. A tap first checks that location services are on. If they are off,
 * an alert offers the system location settings. If they are on, location permission is checked,
 * and once it is held the camera and storage permission check follows; only then is
 * ScanAuthActivity started. Refused permissions lead to a dialog that sends the user to the app's
 * settings. Separately, showPdpa opens the consent dialog at most once per fragment instance.
 */
package com.velmebex.backyard.attendance

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.annotation.StringRes
import com.velmebex.backyard.R
import com.velmebex.backyard.extension.toSelfSetting
import com.velmebex.backyard.pdpa.PdpaDialog
import com.velmebex.backyard.scan.ScanAuthActivity
import com.velmebex.backyard.scan.ScanFragment
import com.velmebex.backyard.util.clickWithTrigger
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.location.helper.LocationPermissionChecker
import com.velmebex.widget.titlebar.TitleBar
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals

class BackyardAttendanceFragment : AttendanceFragment() {

    /**
     * Cleared the first time the consent dialog opens, so later showPdpa calls on this instance
     * skip the dialog even if consent is still missing.
     */
    var mIsNeedToShowPdpa: Boolean = true
    /**
     * Holds the latest attendance passed to showPdpa, whether or not the dialog was shown.
     */
    var mAttendance: WorkAttendance? = null

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        super.onViewPrepared(view, savedInstanceState)
        (this.view?.findViewById<View>(R.id.titleBar) as TitleBar).imageRight.visibility = View.VISIBLE
        (this.view?.findViewById<View>(R.id.titleBar) as TitleBar).imageRight.setImageResource(R.drawable.icon_scan)
        (this.view?.findViewById<View>(R.id.titleBar) as TitleBar).imageRight.clickWithTrigger {

            // Location services must be switched on before any runtime permission is requested.
            // When they are off, the user is sent toward system settings and no permission prompt
            // appears.
            val locationOpen: Boolean = LocationPermissionChecker.isLocationEnabled(_mActivity)
            if (locationOpen) {
                needLocationWithPermissionCheck()
            } else {
                requireActivity().alert(resources.getString(R.string.scan_need_location), resources.getString(R.string.warning)) {
                    positiveButton(R.string.confirm) { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    negativeButton(R.string.cancel) { }
                }.show()
            }

        }
    }

    /**
     * Runs only once location permission is held, whether it was already granted or granted just
     * now, and chains into the camera and storage check. Scanning therefore needs both permission
     * sets.
     */
    fun needLocation() {
        toScanWithPermissionCheck()
    }

    fun needLocationPermissionDenied() {
        openRequireDialog(R.string.scan_need_location)
    }

    fun needLocationPermissionNeverAsk() {
        openRequireDialog(R.string.scan_need_location)
    }

    /**
     * The extra "fragment_class_name" carries ScanFragment's canonical name for ScanAuthActivity
     * to read.
     */
    fun toScan() {
        AnkoInternals.internalStartActivity(requireActivity(), ScanAuthActivity::class.java,
                arrayOf("fragment_class_name" to ScanFragment::class.java.canonicalName))
    }



    fun toScanDenied() {
        openRequireDialog(R.string.startStoragePermissionHint)
    }

    fun toScanNeverAsk() {
        openRequireDialog(R.string.startStoragePermissionHint)
    }

    /**
     * After the base handling, the result is routed through the dispatcher's two-argument
     * overload, which matches request codes 0 and 1.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Both the denied and the never-ask paths end here. The confirm button closes the dialog and
     * then calls toSelfSetting on the activity.
     */
    private fun openRequireDialog(@StringRes message: Int) {
        requireActivity().alert(getString(message), resources.getString(R.string.warning)) {
            positiveButton(getString(R.string.confirm)) { dialog ->
                dialog.dismiss()
                _mActivity.toSelfSetting()
            }
        }.show()
    }


    /**
     * Example: the flag is true and is_agree_pdpa is false, so the flag becomes false and the
     * dialog opens. A second call does nothing.
     */
    override fun showPdpa(attendance: WorkAttendance) {
        mAttendance = attendance
        if (mIsNeedToShowPdpa) {
            if (!attendance.is_agree_pdpa) {
                mIsNeedToShowPdpa = false
                toShowPdpa()
            }
        }
    }

    fun toShowPdpa() {
        PdpaDialog(_mActivity, this).show()
    }
}
