/*
 * Configures an Anko alert builder as a two-button confirm/cancel dialog with a caller-chosen
 * message and cancelability. An instance is passed as the builder's init function, and each button
 * runs its own optional callback.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import com.velmebex.backyard.attendance.R
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class CommonDialogInit(
    private val canCancel: Boolean,
    private val msg: CharSequence,
    private val activity: SupportActivity,
    private val positiveCallback: (() -> Unit)?,
    private val negativeCallback: (() -> Unit)?
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.isCancelable = canCancel
        alert.message = msg
        alert.positiveButton(activity.getString(R.string.confirm)) {
            // A null callback leaves the button with no action of its own.
            positiveCallback?.invoke()
        }
        alert.negativeButton(activity.getString(R.string.cancel)) {
            negativeCallback?.invoke()
        }
    }
}
