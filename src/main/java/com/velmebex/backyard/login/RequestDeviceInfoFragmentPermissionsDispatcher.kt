/*
 * Runs requestDeviceInfo only while READ_PHONE_STATE is held, and otherwise asks for it under
 * request code 5. The result extension handles only code 5. A grant calls requestDeviceInfo, a
 * denial with no rationale to show calls onLocationPermissionNeverAsk, and any other denial calls
 * onLocationPermissionDenied.
 */
package com.velmebex.backyard.login

import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTDEVICEINFO: Int = 5
private val PERMISSION_REQUESTDEVICEINFO = arrayOf("android.permission.READ_PHONE_STATE")

public fun RequestDeviceInfoFragment.requestDeviceInfoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *PERMISSION_REQUESTDEVICEINFO
        )
    ) {
        requestDeviceInfo()
    } else {
        requestPermissions(
            PERMISSION_REQUESTDEVICEINFO,
            REQUEST_REQUESTDEVICEINFO
        )
    }
}

public fun RequestDeviceInfoFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Results for any other request code are ignored here.
    when (requestCode) {
        REQUEST_REQUESTDEVICEINFO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestDeviceInfo()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this,
                    *PERMISSION_REQUESTDEVICEINFO
                )
            ) {
                onLocationPermissionNeverAsk()
            } else {
                onLocationPermissionDenied()
            }
        }
    }
}
