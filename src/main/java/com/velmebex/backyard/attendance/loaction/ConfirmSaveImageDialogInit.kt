/*
 * Builds the custom content of an image confirmation dialog by inflating a layout, letting the
 * caller fill it through initView, and then wiring a retry button and a confirm button. The dialog
 * is read from the shared AtomicReference only when a button is clicked, so the caller can store
 * it there after the builder has produced it.
 */
package com.velmebex.backyard.attendance.loaction

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.velmebex.backyard.attendance.R
import java.util.concurrent.atomic.AtomicReference
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

internal class ConfirmSaveImageDialogInit(
    private val activity: SupportActivity,
    private val initView: (View) -> Unit,
    private val confirmDialog: AtomicReference<Dialog?>,
    private val retry: () -> Unit,
    private val confirm: () -> Unit
) :
    (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.customView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_distinguish_confirm, null)
                .apply {
                    initView(this)
                    findViewById<Button>(R.id._try_again).setOnClickListener {
                        // The dialog is dismissed before the callback runs. If the reference is
                        // still empty, the dismiss is skipped but the callback still runs.
                        confirmDialog.get()?.dismiss()
                        retry.invoke()
                    }

                    findViewById<Button>(R.id._confirm).setOnClickListener {
                        confirmDialog.get()?.dismiss()
                        confirm.invoke()
                    }
                }
    }
}
