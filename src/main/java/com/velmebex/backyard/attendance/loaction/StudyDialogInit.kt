/*
 * Anko alert builder block for a dialog that cannot be cancelled. Its message is the remittance
 * text with a leading part coloured red. Confirm runs a StudyConfirmAction built from this object,
 * which also holds remitResult.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.velmebex.backyard.attendance.R
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class StudyDialogInit(
    val activity: SupportActivity,
    val remitResult: () -> Unit
) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.apply {
            isCancelable = false
            val redFirst = activity.getString(R.string.remittance_is_ces_tra)
            val redRedTip = activity.getString(R.string.remittance_is_ces_red_tip)
            val builder = SpannableStringBuilder(redFirst)
            // Colours the first redRedTip.length characters of redFirst, which requires redRedTip
            // to be no longer than redFirst.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#fe0000")),
                0,
                redRedTip.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            message = builder
            positiveButton(activity.getString(R.string.confirm), StudyConfirmAction(this@StudyDialogInit))
        }
    }
}
