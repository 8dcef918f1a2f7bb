/*
 * Base for fragments that fetch device info behind a permission check. Subclasses supply
 * requestDeviceInfo, and this class supplies the denial handlers. Its permission callback forwards
 * each result to the dispatcher extension.
 */
package com.velmebex.backyard.login

import android.widget.Toast

import com.velmebex.backyard.R
import com.velmebex.core.fragment.ExpressFragment

abstract class RequestDeviceInfoFragment : ExpressFragment() {

    abstract fun requestDeviceInfo()

    /**
     * A denial that may still be asked again does nothing.
     */
    fun onLocationPermissionDenied() {}

    fun onLocationPermissionNeverAsk() = Toast
        .makeText(requireActivity(), getString(R.string.get_device_info), Toast.LENGTH_SHORT)
        .show()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // extension from RequestDeviceInfoFragmentPermissionsDispatcher
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }
}
