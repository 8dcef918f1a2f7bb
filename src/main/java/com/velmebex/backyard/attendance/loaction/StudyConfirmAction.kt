/*
 * Serves as a dialog callback. When invoked, it opens a new alert on the parent's activity
 * reporting success, and calls the parent's remitResult when that alert's button is pressed.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import com.velmebex.backyard.attendance.R
import org.jetbrains.anko.alert

internal class StudyConfirmAction(
    private val parent: StudyDialogInit
) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        parent.activity.alert {
            message = parent.activity.getString(R.string.remittance_is_ces_success)
            positiveButton(parent.activity.getString(R.string.comfirm_ces)) {
                parent.remitResult()
            }
        }.show()
    }
}
