/*
 * Bridges a mileage confirmation dialog to a suspended coroutine. The caller supplies the
 * Continuation it is waiting on, and the custom layout's cancel and confirm buttons resume it with
 * false or true. The shared AtomicReference holds the shown dialog so that either button can close
 * it after resuming.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class MileConfirmDialogInit(
    private val activity: SupportActivity,
    private val cont: Continuation<Boolean>,
    private val dialog: AtomicReference<DialogInterface?>,
    private val mileText: String
) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.customView =
            LayoutInflater.from(activity).inflate(R.layout.mile_confirm_dialog, null)
                .apply {
                    // Each button resumes the waiting coroutine with the user's choice
                    findViewById<Button>(R.id._mile_cancel).setOnClickListener {
                        // Resuming first hands the choice to the coroutine. The dismiss that
                        // follows removes both buttons, since a Continuation may be resumed only
                        // once.
                        cont.resume(false)
                        dialog.get()?.dismiss()
                    }
                    findViewById<Button>(R.id._mile_confrim).setOnClickListener {
                        cont.resume(true)
                        dialog.get()?.dismiss()
                    }

                    // mileText is shown exactly as given, so the caller is responsible for any
                    // formatting.
                    findViewById<TextView>(R.id._mile_confrim_num).text = mileText
                }
    }
}
