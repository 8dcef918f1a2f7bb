/*
 * Gates MainFragment.checkWritePermission behind runtime grants of both the storage write and
 * camera permissions. The first extension checks and requests them, and the fragment must forward
 * its permission results to the second.
 */
@file:JvmName("MainFragmentPermissionsDispatcher")

package com.velmebex.backyard

import permissions.dispatcher.PermissionUtils

/**
 * Request code that ties the permission result back to this check.
 */
private const val REQUEST_CHECKWRITEPERMISSION = 4

private val PERMISSION_CHECKWRITEPERMISSION = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun MainFragment.checkWritePermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKWRITEPERMISSION)) {
        checkWritePermission()
    } else {
        requestPermissions(PERMISSION_CHECKWRITEPERMISSION, REQUEST_CHECKWRITEPERMISSION)
    }
}

fun MainFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKWRITEPERMISSION ->
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkWritePermission()
            } else {
                // A denial with no rationale left to show is treated as never-ask-again; otherwise
                // the plain denial handler runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKWRITEPERMISSION)) {
                    onStoragePermissionNeverAsk()
                } else {
                    onStoragePermissionDenied()
                }
            }
    }
}
