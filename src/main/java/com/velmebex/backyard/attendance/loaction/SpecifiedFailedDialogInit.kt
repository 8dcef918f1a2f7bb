/*
 * Anko alert builder block that can be passed wherever an AlertBuilder lambda is expected. It
 * shows msg and a confirm button that sends the activity to login. When the attendance service
 * reports isKit(), it also adds a second button that only finishes the activity.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import com.velmebex.backyard.attendance.R
import com.velmebex.impl.AttendanceServiceImplHelper
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class SpecifiedFailedDialogInit(private val msg: CharSequence, private val activity: SupportActivity) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        with(alert) {
            message = msg
            positiveButton(activity.getString(R.string.confirm)) { AttendanceServiceImplHelper.attendanceService.toLogin(activity) }
            if (AttendanceServiceImplHelper.attendanceService.isKit()) {
                negativeButton(activity.getString(R.string.net_link_fail)) { activity.finish() }
            }
        }
    }
}
