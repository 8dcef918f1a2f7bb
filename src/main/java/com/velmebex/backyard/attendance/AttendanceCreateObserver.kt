/*
 * Handles the result of the clock-in request. On success it calls clockInSuccess and then either
 * starts a follow-up request through the view model or finishes with clockSuccess. On fail or
 * error it hides loading and pops the fragment.
 */
package com.velmebex.backyard.attendance

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess

internal class AttendanceCreateObserver(private val fragment: DistinguishFragment) : (SingleResult<out Any>) -> Unit {
    override fun invoke(it: SingleResult<out Any>) {
        it.onSuccess { _, _, _ ->
            fragment.clockInSuccess()
            val comData = fragment.mComData
            // When comData marks a clock-in, loading stays visible because another request is
            // started. Otherwise loading ends here and clockSuccess gets null.
            if (comData != null && comData.isCLockIn) {
                fragment.mViewModel.malformed()
            } else {
                fragment.dismissLoading()
                fragment.clockSuccess(null)
            }
        }.onFail { _, _ ->
            fragment.dismissLoading()
            fragment.pop()
        }.onError {
            fragment.dismissLoading()
            fragment.pop()
        }
    }
}
