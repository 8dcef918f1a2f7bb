/*
 * Sets up a non-cancellable alert reporting an abnormal location, whose single button finishes the
 * hosting activity.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import com.velmebex.backyard.attendance.R
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class FakeLocationDialogInit(
    private val activity: SupportActivity
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // Because the dialog is not cancellable, back presses and outside taps cannot close it, so
        // the user leaves it through the button.
        alert.isCancelable = false
        alert.message = activity.getString(R.string.exceptional_location)
        alert.positiveButton(activity.getString(R.string.confirm)) {
            activity.finish()
        }
    }
}
