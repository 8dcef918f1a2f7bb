/*
 * Resumes the flow after the remittance step inside the fragment's lifecycle scope: clock-in data
 * goes to toAttendance, and anything else goes to getMessageLast.
 */
package com.velmebex.backyard.attendance

import androidx.lifecycle.lifecycleScope
import com.velmebex.express.attendance.data.RemittanceHelperData

class RemittanceContinueAction(
    private val fragment: AttendanceFragment,
    private val data: RemittanceHelperData,
) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launchWhenCreated {
            if (data.isCLockIn) {
                fragment.toAttendance(data)
            } else {
                fragment.getMessageLast(data)
            }
        }
    }
}
