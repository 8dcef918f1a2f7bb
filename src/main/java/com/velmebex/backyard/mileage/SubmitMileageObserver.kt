package com.velmebex.backyard.mileage

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onSuccess
import kotlin.jvm.internal.Lambda

class OdometerReportFragmentInitListenerClosure4(val fragment: OdometerReportFragment) : Lambda<Unit>(1), Function1<SingleResult<Any>, Unit> {
    override fun invoke(p1: SingleResult<Any>) {
        fragment.loadingDialog.dismiss()
        p1.onSuccess { code, message, data ->
            fragment.isCommitted = true
            fragment.punch()
        }
    }
}
