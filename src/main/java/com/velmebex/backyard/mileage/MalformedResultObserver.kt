/*
 * Handles the lack-attendance result for OdometerReportFragment by passing the data to
 * clockSuccess on success, and null on fail or error.
 */
package com.velmebex.backyard.mileage

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.attendance.data.LackAttendanceData

internal class MalformedResultObserver(private val fragment: OdometerReportFragment) : Function1<SingleResult<LackAttendanceData>, Unit> {
    override fun invoke(it: SingleResult<LackAttendanceData>) {
        // The dialog is dismissed before branching, so it closes whatever the outcome.
        fragment.loadingDialog.dismiss()
        it.onSuccess { _, _, value ->
            fragment.clockSuccess(value)
        }.onFail { _, _ ->
            fragment.clockSuccess(null)
        }.onError {
            fragment.clockSuccess(null)
        }
    }

}
