/*
 * Puts the camera action behind a runtime check for the camera and external storage permissions.
 * requestCameraWithPermissionCheck calls requestCamera at once if all three are held. Otherwise it
 * asks for them with request code 1. The fragment's onRequestPermissionsResult then passes the
 * result to the second function, which either runs requestCamera or picks a refusal callback.
 */
@file:JvmName("RequestCameraFragmentPermissionsDispatcher")

package com.velmebex.backyard.attendance

import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTCAMERA = 1

private val PERMISSION_REQUESTCAMERA = arrayOf(
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

fun RequestCameraFragment.requestCameraWithPermissionCheck() {
    val ctx = requireActivity()
    if (PermissionUtils.hasSelfPermissions(ctx, *PERMISSION_REQUESTCAMERA)) {
        requestCamera()
    } else {
        requestPermissions(PERMISSION_REQUESTCAMERA, REQUEST_REQUESTCAMERA)

    }
}

fun RequestCameraFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_REQUESTCAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestCamera()
            } else {
                // If the system would show a rationale for none of these permissions, the
                // never-ask callback runs instead of the plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTCAMERA)) {
                    onCameraPermissionNeverAsk()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }
}
