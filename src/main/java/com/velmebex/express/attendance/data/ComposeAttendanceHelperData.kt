/*
 * Bundles an attendance record with clock-in and outside flags and a nullable device location.
 */
package com.velmebex.express.attendance.data

import android.location.Location

data class ComposeAttendanceHelperData(
    var attendance: WorkAttendance, val isCLockIn: Boolean, val isCurrentOutside: Boolean, val deviceLocation: Location?
)
