/*
 * Base for fragments that need location. Subclasses implement requestLocation, and callers start
 * through requestLocationWithPermissionCheck. A grant runs requestLocation. A plain denial shows a
 * dialog offering the app settings page. A permanent denial shows a stronger dialog that falls
 * back to that same dialog.
 */
package com.velmebex.backyard.attendance.loaction

import android.Manifest
import com.velmebex.backyard.attendance.R
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.location.helper.LocationPermissionHelper
import org.jetbrains.anko.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * 请求定位公共方法
 */
@RuntimePermissions
abstract class RequestLocationFragment : ExpressFragment() {
//---------------Location-------------------------
    @NeedsPermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Subclasses put the actual location work here. It runs only once the permissions are held,
     * either straight away or after the user grants them.
     */
    abstract fun requestLocation()

    @OnPermissionDenied(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Reached when the user denies but can still be asked again.
     */
    fun onLocationPermissionDenied() {
        openLocationRequireDialog()
    }

    /**
     * 定位服务未开启
     */
    open fun onDeviceLocationPermissionDenied() {

    }

    /**
     *  app定位权限未开启
     */
    open fun onAppLocationPermissionDenied() {

    }

    //打开定位权限需要dialog
    private fun openLocationRequireDialog() {
        // Cancelling and choosing deny both end in onAppLocationPermissionDenied, so subclasses
        // get one callback for a final refusal. The positive button only opens the settings page
        // and does not call requestLocation again.
        requireActivity().alert(
            message = resources.getString(R.string.location_is_required_tip),
            title = resources.getString(R.string.warning)
        ) {
            onCancelled {
                onAppLocationPermissionDenied()
            }
            negativeButton(resources.getString(R.string.deny_location_permission)) {
                onAppLocationPermissionDenied()
            }
            positiveButton(resources.getString(R.string.open_location_permission)) {
                LocationPermissionHelper.startAppSettingPage(_mActivity)
            }
        }.show()
    }

    @OnNeverAskAgain(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    fun onLocationPermissionNeverAsk() {
        requireActivity().alert(
            message = resources.getString(R.string.location_is_required),
            title = resources.getString(R.string.warning)
        ) {
            // Dismissing this dialog does not end the flow: it opens the second dialog, so the
            // user gets two prompts before onAppLocationPermissionDenied fires.
            onCancelled {
                openLocationRequireDialog()
            }
            negativeButton(resources.getString(R.string.cancel)) {
                openLocationRequireDialog()
            }
            positiveButton(resources.getString(R.string.open_location_permission)) {
                LocationPermissionHelper.startAppSettingPage(_mActivity)
            }
        }.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This two-argument call resolves to the dispatcher extension, which handles only its own
        // request code and ignores all others.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
