/*
 * Gates checkWritePermission on WRITE_EXTERNAL_STORAGE. If the permission is held,
 * checkWritePermission runs at once; otherwise it is requested under request code 3. The result
 * extension must be called from the fragment's permission callback. It reruns checkWritePermission
 * on a grant, or sends the denial to one of two handlers.
 */
package com.velmebex.backyard.login

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKWRITEPERMISSION: Int = 3
private val PERMISSION_CHECKWRITEPERMISSION =
    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

public fun LoginFragment.checkWritePermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *PERMISSION_CHECKWRITEPERMISSION
        )
    ) {
        checkWritePermission()
    } else {
        requestPermissions(
            PERMISSION_CHECKWRITEPERMISSION,
            REQUEST_CHECKWRITEPERMISSION
        )
    }
}

public fun LoginFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CHECKWRITEPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkWritePermission()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this,
                    *PERMISSION_CHECKWRITEPERMISSION
                )
            ) {
                onStoragePermissionNeverAsk()
            } else {
                onStoragePermissionDenied()
            }
        }
    }
}
