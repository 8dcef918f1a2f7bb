package com.velmebex.backyard.mileage

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onSuccess
import kotlin.jvm.internal.Lambda

class SubmitMileageObserver(val fragment: OdometerReportFragment) : Lambda<Unit>(1), Function1<SingleResult<Any>, Unit> {
    override fun invoke(result: SingleResult<Any>) {
        fragment.loadingDialog.dismiss()
        result.onSuccess { code, message, data ->
            fragment.isCommitted = true
            fragment.punch()
        }
    }
}
