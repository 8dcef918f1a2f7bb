/*
 * Handles the result of the follow-up attendance request. Loading is hidden first, and
 * clockSuccess is called whatever the outcome. It gets the returned LackAttendanceData on success
 * and null on fail or error, so the flow still finishes.
 */
package com.velmebex.backyard.attendance

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.attendance.data.LackAttendanceData

internal class MalformedObserver(private val fragment: DistinguishFragment) : (SingleResult<LackAttendanceData>) -> Unit {
    override fun invoke(it: SingleResult<LackAttendanceData>) {
        fragment.dismissLoading()
        it.onSuccess { _, _, data ->
            fragment.clockSuccess(data)
        }.onFail { _, _ ->
            fragment.clockSuccess(null)
        }.onError {
            fragment.clockSuccess(null)
        }

    }
}
