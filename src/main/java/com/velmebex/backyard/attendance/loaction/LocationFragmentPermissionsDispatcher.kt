/*
 * Runs the fragment's toAttendance step only once camera and both storage permissions are held,
 * otherwise asks for them and routes the result callback to the granted, never-ask or denied
 * handler.
 */
@file:JvmName("LocationFragmentPermissionsDispatcher")

package com.velmebex.backyard.attendance.loaction

import permissions.dispatcher.PermissionUtils

private const val REQUEST_TOATTENDANCE = 0

private val PERMISSION_TOATTENDANCE = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

fun LocationFragment.toAttendanceWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_TOATTENDANCE)) {
        toAttendance()
    } else {
        requestPermissions(PERMISSION_TOATTENDANCE, REQUEST_TOATTENDANCE)
    }
}

/**
 * Results carrying any other request code are ignored here.
 */
fun LocationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
    REQUEST_TOATTENDANCE -> {
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        toAttendance()
    }  else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOATTENDANCE)) {
            onCameraPermissionNeverAsk()
        } else {
            onCameraPermissionDenied()
    }
}
}
}
