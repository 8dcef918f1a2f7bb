/*
 * Guards the fragment's attendance action behind camera and storage permissions.
 * toAttendanceWithPermissionCheck calls toAttendance at once when all three are granted, and
 * otherwise requests them with code 0. The fragment must forward its result to
 * onRequestPermissionsResult, which either proceeds or reports a denial.
 */
@file:JvmName("BaseLocationFragmentPermissionsDispatcher")

package com.velmebex.backyard.attendance.loaction

import android.Manifest

import permissions.dispatcher.PermissionUtils

private const val REQUEST_TOATTENDANCE = 0

private val PERMISSION_TOATTENDANCE = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE)

fun BaseLocationFragment.toAttendanceWithPermissionCheck() {
    val ctx = requireActivity()
    if (PermissionUtils.hasSelfPermissions(ctx, *PERMISSION_TOATTENDANCE)) {
        toAttendance()
    } else {
        requestPermissions(PERMISSION_TOATTENDANCE
        , REQUEST_TOATTENDANCE)
    }
}

fun BaseLocationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_TOATTENDANCE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // 执行业务逻辑
                toAttendance()
            } else {
                // A denial with no rationale left to show is reported as never-ask-again, and any
                // other denial as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this
                        , *PERMISSION_TOATTENDANCE)) {
                    onCameraPermissionNeverAsk()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
        else -> {
        }
    }
}
