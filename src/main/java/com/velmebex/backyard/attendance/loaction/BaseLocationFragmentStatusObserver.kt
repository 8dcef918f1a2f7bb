/*
 * Handles a loaded WorkAttendance for the fragment. Loading is dismissed for every outcome, and
 * only on success is the data stored in mWorkParams, which the attendance click listener needs,
 * and passed to updateLocation.
 */
package com.velmebex.backyard.attendance.loaction

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.attendance.data.WorkAttendance

internal class BaseLocationFragmentStatusObserver(
        val fragment: BaseLocationFragment
) : (SingleResult<WorkAttendance>) -> Unit {
    override fun invoke(res: SingleResult<WorkAttendance>) {
        fragment.dismissLoading()
        res.onSuccess { _, _, data ->
            fragment.mWorkParams = data
            fragment.updateLocation(data)
        }

    }
}
