/*
 * Handles a MileData load result for OdometerReportFragment, refreshing its page views from the
 * returned data on success.
 */
package com.velmebex.backyard.mileage

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.odometer.data.MileData
import kotlin.jvm.internal.Lambda

class MileInfoObserver(val fragment: OdometerReportFragment) : Lambda<Unit>(1), Function1<SingleResult<MileData>, Unit> {
    override fun invoke(result: SingleResult<MileData>) {
        // The dialog is dismissed before the result is inspected, so it closes whatever the
        // outcome.
        fragment.loadingDialog.dismiss()
        result
            .onSuccess { code, message, data -> fragment.refreshPageViews(data) }
            .onError {
                // An error finishes the hosting activity instead of leaving the page open.
                fragment._mActivity.finish()
            }
    }
}
