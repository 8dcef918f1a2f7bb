/*
 * Reacts to an attendance submission result by updating OdometerReportFragment: success commits
 * the report and moves the flow on, while a fail or error result only dismisses the loading
 * dialog.
 */
package com.velmebex.backyard.mileage

import android.view.View
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import kotlin.jvm.internal.Lambda

class AttendanceResultObserver(val fragment: OdometerReportFragment) : Lambda<Unit>(1), Function1<SingleResult<Any>, Unit> {
    override fun invoke(result: SingleResult<Any>) {
        result.onSuccess { _, _, _ ->
            fragment.isCommitted = true
            // view!! throws if the fragment has no view when the result arrives.
            fragment.view!!.findViewById<TextView>(R.id._submit_photo).visibility = View.INVISIBLE
            // For CLOCK_IN the loading dialog stays open here; only the other branch dismisses it
            // and calls clockSuccess.
            if (fragment.mileType == OdometerReportFragment.CLOCK_IN) {
                fragment.mAttendanceViewModel.malformed()
            } else {
                fragment.loadingDialog.dismiss()
                fragment.clockSuccess(null)
            }
        }.onFail { _, _ ->
            fragment.loadingDialog.dismiss()
        }.onError {
            fragment.loadingDialog.dismiss()
        }
    }
}
