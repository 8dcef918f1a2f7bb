/*
 * Observer for an attendance-status result: it closes the fragment's loading dialog, then either
 * hands the returned record to the fragment or shows an error dialog.
 */
package com.velmebex.backyard.attendance

import com.velmebex.backyard.attendance.loaction.DialogBiz
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.attendance.data.WorkAttendance

/**
 * @description 获取打卡信息
 */
class AttendanceStatusObserver(
    private val fragment: AttendanceFragment,
) : (SingleResult<WorkAttendance>) -> Unit {

    override fun invoke(it: SingleResult<WorkAttendance>) {

        // Dismissed before any branch, so the loading dialog closes whatever the outcome.
        fragment.mLoadingDialog?.dismiss()
        it.onSuccess { code, message, result ->
            fragment.setAttendanceData(result)
        }.onFail { code, msg ->
            when (code) {
                //这些错误码直接展示服务端返回的信息
                100112,
                100253,
                100329 -> {
                    // Kept in mDialog so the fragment holds the shown dialog; any other failure
                    // code, and any error, fall back to the generic network dialog.
                    fragment.mDialog = DialogBiz.specifiedFailedDialog(
                        fragment._mActivity,
                        msg,
                    )
                }
                else -> fragment.networkFailedDialog()
            }
        }.onError { fragment.networkFailedDialog() }

    }
}
