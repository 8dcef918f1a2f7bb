/*
 * Handles the result of the image verification request. It first records the elapsed verification
 * time and reports mReportActionData to Firebase, whatever the outcome. Success goes to
 * imageVerifyOnSuccess. A fail result passes its code and message to imageVerifyOnFailed, and an
 * error pops the fragment. Both of those paths hide loading first.
 */
package com.velmebex.backyard.attendance

import android.os.Bundle
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.firebase.log.FirebaseLog

internal class ImageVerifyObserver(private val fragment: DistinguishFragment) : (SingleResult<out Any>) -> Unit {
    override fun invoke(it: SingleResult<out Any>) {
        // comp is set only when a start time was recorded. For example, a start at 1000 ms and a
        // result at 3500 ms give 2500.
        fragment.mImageVerifyTime?.let {
            fragment.mReportActionData.comp = System.currentTimeMillis() - it
        }
        FirebaseLog.report(
                fragment._mActivity.applicationContext,
                "attendance_action_time",
                Bundle().apply { putString("attendance_detail", fragment.mReportActionData.toString()) }
        )
        it.onSuccess { _, _, _ ->
            fragment.imageVerifyOnSuccess()
        }.onFail { code, msg ->
            fragment.dismissLoading()
            fragment.imageVerifyOnFailed(code, msg)
        }.onError {
            fragment.dismissLoading()
            fragment.pop()
        }
    }
}
