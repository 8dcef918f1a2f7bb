/*
 * Runs callAndListenPhone when CALL_PHONE is held. Otherwise it requests CALL_PHONE with code 2,
 * and the answer returns through the fragment to the result handler below.
 */
package com.velmebex.backyard.dial

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLANDLISTENPHONE = 2

private val PERMISSION_CALLANDLISTENPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun HomeDialFragment.callAndListenPhoneWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *PERMISSION_CALLANDLISTENPHONE
        )
    ) {
        callAndListenPhone()
    } else {
        // The answer arrives in the fragment's onRequestPermissionsResult override, which forwards
        // it here.
        requestPermissions(
            PERMISSION_CALLANDLISTENPHONE,
            REQUEST_CALLANDLISTENPHONE
        )
    }
}

fun HomeDialFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLANDLISTENPHONE -> {
            // Every entry in grantResults must be granted; otherwise the handler falls back to
            // onCallPermissionDenied, which opens the dialer.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                callAndListenPhone()
            } else {
                onCallPermissionDenied()
            }
        }
        else -> {
        }
    }
}
