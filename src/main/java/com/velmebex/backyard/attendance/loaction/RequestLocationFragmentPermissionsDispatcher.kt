/*
 * Checks the fine and coarse location permissions for RequestLocationFragment and routes the
 * system's answer, under a private request code, to the fragment's grant, denial and never-ask
 * handlers.
 */
package com.velmebex.backyard.attendance.loaction

import android.Manifest
import permissions.dispatcher.PermissionUtils

fun RequestLocationFragment.requestLocationWithPermissionCheck() {
    val context = requireActivity()
    when {
        PermissionUtils.hasSelfPermissions(
            context,
            *PERMISSION_REQUESTLOCATION
        ) -> {
            requestLocation()
        }
        else -> {
            // The answer comes back through the fragment's onRequestPermissionsResult override,
            // which forwards it to the extension below.
            requestPermissions(
                PERMISSION_REQUESTLOCATION,
                REQUEST_REQUESTLOCATION
            )
        }
    }
}

private const val REQUEST_REQUESTLOCATION = 2

private val PERMISSION_REQUESTLOCATION = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

fun RequestLocationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTLOCATION -> {
            // Every entry must be granted, so fine denied with coarse granted still counts as a
            // denial.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocation()
            } else {
                // If no rationale is due after a denial, this branch treats it as never ask again
                // and opens the stronger dialog.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_REQUESTLOCATION
                    )
                ) {
                    onLocationPermissionNeverAsk()
                } else {
                    onLocationPermissionDenied()
                }
            }
        }
    }
}
