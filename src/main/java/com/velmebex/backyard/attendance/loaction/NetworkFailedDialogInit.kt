/*
 * Sets up a non-cancellable network-failure alert whose positive button runs the retry callback.
 * When the attendance service reports isKit, a second button is added that finishes the activity.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import com.velmebex.backyard.attendance.R
import com.velmebex.impl.AttendanceServiceImplHelper
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class NetworkFailedDialogInit(
    private val activity: SupportActivity,
    private val positiveCallback: () -> Unit
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.isCancelable = false
        alert.message = activity.getString(R.string.net_link_fail)
        alert.positiveButton(activity.getString(R.string.retry)) {
            positiveCallback()
        }
        // Without this branch, retrying is the only way out, since the dialog cannot be cancelled.
        if (AttendanceServiceImplHelper.attendanceService.isKit()) {
            alert.negativeButton(activity.getString(R.string.net_link_fail)) {
                activity.finish()
            }
        }
    }

}
