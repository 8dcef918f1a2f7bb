/*
 * Callback run when a clock-out needs remittance: it refreshes the button state and opens the
 * study dialog only when the response's is_ces_tra flag equals 1.
 */
package com.velmebex.backyard.attendance

import com.velmebex.express.attendance.data.RemittanceHelperData
import com.velmebex.express.msg.data.RemittanceRes

class ClockOutRemittanceRequiredAction(
    private val res: RemittanceRes,
    private val fragment: AttendanceFragment,
    private val data: RemittanceHelperData,
) : () -> Unit {

    override fun invoke() {

        fragment.judgeButtonEnable()
        res.is_ces_tra?.let {
            if (it == 1) {
                fragment.showStudyDialog(data)
            }
        }
    }
}
