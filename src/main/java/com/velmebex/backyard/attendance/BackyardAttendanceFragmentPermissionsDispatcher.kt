/*
 * Holds permission gates for the fragment as top-level extension functions. Each
 * WithPermissionCheck function calls its target at once when every permission in its array is
 * granted. Otherwise it requests them under its own request code. The fragment forwards results to
 * the overload at the bottom, which calls the grant, denied or never-ask callback.
 */
@file:JvmName("BackyardAttendanceFragmentPermissionsDispatcher")

package com.velmebex.backyard.attendance

import permissions.dispatcher.PermissionUtils

private const val REQUEST_NEEDLOCATION = 0

private val PERMISSION_NEEDLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun BackyardAttendanceFragment.needLocationWithPermissionCheck() {
	if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_NEEDLOCATION)) {
		needLocation()
	} else {
		requestPermissions(PERMISSION_NEEDLOCATION, REQUEST_NEEDLOCATION)
	}
}

private const val REQUEST_TOSCAN = 1

private val PERMISSION_TOSCAN = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")

fun BackyardAttendanceFragment.toScanWithPermissionCheck() {
	if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_TOSCAN)) {
		toScan()
	} else {
		requestPermissions(PERMISSION_TOSCAN, REQUEST_TOSCAN)
	}
}

fun BackyardAttendanceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
	when (requestCode) {
		REQUEST_NEEDLOCATION -> {
			// Passes only if every entry was granted. For example, fine location granted but
			// coarse denied counts as a denial.
			if (PermissionUtils.verifyPermissions(*grantResults)) {
				needLocation()
			} else {
				// No rationale after a refusal is taken to mean "never ask again".
				if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_NEEDLOCATION)) {
					needLocationPermissionNeverAsk()
				} else {
					needLocationPermissionDenied()
				}
			}
		}
		REQUEST_TOSCAN -> {
			if (PermissionUtils.verifyPermissions(*grantResults)) {
				toScan()
			} else {
				if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOSCAN)) {
					toScanNeverAsk()
				} else {
					toScanDenied()
				}
			}
		}
	}
}
