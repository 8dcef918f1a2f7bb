/*
 * Skip path of the clock-out check, launched in the fragment's lifecycle scope once the fragment
 * is at least created.
 */
package com.velmebex.backyard.attendance

import androidx.lifecycle.lifecycleScope
import com.velmebex.express.attendance.data.RemittanceHelperData

/**
 * @description 打卡校验行为
 */
class ClockOutRemittanceSkipAction(
    private val fragment: AttendanceFragment,
    private val data: RemittanceHelperData,
) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launchWhenCreated {
            //未标记培训时继续签退校验，否则弹出学习框
            val checkRes = data.clockOutCheckBean
            val isEtraining = checkRes?.remittance_detail?.is_ces_tra
            // A missing check bean or detail, or any flag other than 1, proceeds with
            // clockOutCheck(1, data); only 1 opens the study dialog.
            if (isEtraining == null || isEtraining != 1) {
                fragment.mViewModel.clockOutCheck(1, data)
            } else {
                fragment.showStudyDialog(data)
            }
        }
    }
}
