/*
 * Runs LocationHwFragment.toAttendance only once the camera, write-storage and read-storage
 * permissions are all granted, and requests them under code 1 otherwise; the fragment must forward
 * its permission results to onRequestPermissionsResult, which then resumes toAttendance or reports
 * the denial.
 */
package com.velmebex.backyard.attendance.loaction

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_TOATTENDANCE = 1
private val PERMISSION_TOATTENDANCE = arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
fun LocationHwFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
         REQUEST_TOATTENDANCE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                toAttendance()
            } else {
                // If there is no rationale to show after a denial, the user has chosen never to be
                // asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOATTENDANCE)) {
                    onCameraPermissionNeverAsk()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }
}

fun LocationHwFragment.toAttendanceWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_TOATTENDANCE)) {
        toAttendance()
    }else {
        requestPermissions(
                PERMISSION_TOATTENDANCE,
                 REQUEST_TOATTENDANCE)
    }
}
