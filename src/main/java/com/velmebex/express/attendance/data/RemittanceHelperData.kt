/*
 * Pairs a WorkAttendance and the isCLockIn flag with three nullable results, each defaulting to
 * null and reassignable later.
 */
package com.velmebex.express.attendance.data

import com.velmebex.express.msg.data.ClockOutCheckBean
import com.velmebex.express.msg.data.RemittanceRes

data class RemittanceHelperData(
    var attendance: WorkAttendance, val isCLockIn: Boolean,
    var remittanceRes: RemittanceRes? = null,
    var clockOutCheckBean: ClockOutCheckBean? = null,
    var code: Int? = null
)
