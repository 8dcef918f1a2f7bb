/*
 * Fills an alert with a custom failure layout that shows the caller's message. Its confirm control
 * closes the dialog through the shared reference and then runs the click callback.
 */
package com.velmebex.backyard.attendance.loaction

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import java.util.concurrent.atomic.AtomicReference
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AlertBuilder

internal class ImageVerifyFailDialogInit(
    private val activity: SupportActivity,
    private val msg: String,
    private val failDialog: AtomicReference<DialogInterface?>,
    private val click: () -> Unit
) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.customView =
            LinearLayout.inflate(activity, R.layout.view_face_verify_fail_layout, null)
                .apply {
                    findViewById<TextView>(R.id.failContent).text = msg
                    findViewById<TextView>(R.id._confirm).setOnClickListener {
                        // The reference is read at click time because the dialog exists only after
                        // the builder has produced it. If the reference is still empty, nothing is
                        // dismissed but click still runs.
                        failDialog.get()?.dismiss()
                        click.invoke()
                    }
                }
    }

}
