/*
 * Shows a success dialog stamped with the current hour and minute, and suspends the calling
 * coroutine until the dialog closes, then returns true. The dialog body is inflated into an Anko
 * alert. A countdown in the fragment's lifecycle scope relabels the close button every second and
 * closes the dialog after three ticks. Tapping the button closes it at once and cancels the
 * countdown. Both paths resume the same continuation, and the shared flag lets the countdown stop
 * once the button has been used.
 */
package com.velmebex.backyard.mileage

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.attendance.R
import com.velmebex.core.fragment.ExpressFragment
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.alert

class AttendanceSucDialog(private val fragment: ExpressFragment, private val context: Context) {
    suspend fun showSuccessDialog(): Boolean{
        var successDialog: DialogInterface? = null
       // The result comes only from a resume call in the countdown or in the click listener, since
       // back presses and outside touches are turned off further down.
       return suspendCancellableCoroutine { cont ->
            successDialog = context.alert {
                val ui = LayoutInflater.from(context).inflate(R.layout.dialog_attendance_success, null)
                val format = SimpleDateFormat("HH:mm")
                val now = Date(System.currentTimeMillis())
                ui.findViewById<TextView>(R.id._tips_success).text = ui.context.getString(R.string.identify_success) + " " + format.format(now) + " "
                val closeView = ui.findViewById<TextView>(R.id._close)
                val recLen = 3
                var alreadyDismiss = false
                // Counts down on the close button and closes the dialog by itself once the time is up
                val timeJob = fragment.lifecycleScope.async {
                    for (i in 0 until recLen) {
                        // With recLen 3 the label reads 3 s, then 2 s, then 1 s, and each label
                        // stays for one second before the next check.
                        closeView.text = ui.context.getString(R.string.i_know) + " (${recLen - i} s)"
                        delay(1000)
                        if (alreadyDismiss) {
                            break
                        }
                        // This is true only on the last pass, i == 2, about three seconds after
                        // the dialog appears.
                        if (i == recLen - 1) {
                            successDialog?.dismiss()
                            cont.resume(true)
                        }
                    }
                }
                ui.findViewById<Button>(R.id._close).setOnClickListener {
                    successDialog?.dismiss()
                    // Cancelling the job ends its pending delay, so the countdown stops as well.
                    timeJob.cancel()
                    cont.resume(true)
                    alreadyDismiss = true
                }
                customView = ui
            }.show()

            (successDialog as? AlertDialog)?.apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
    }

}
