/*
 * Builds the attendance screens' dialogs by passing a dialog-init object to the Anko-style
 * activity.alert and then showing or only building the result. Several helpers return the shown
 * AlertDialog directly. Others put the shown dialog into an AtomicReference that was handed to the
 * init beforehand, so the init's handlers can dismiss a dialog that exists only once show()
 * returns. clockSuccessDialog suspends its caller until the dialog is closed, the replenishment
 * button is tapped, or a three-second countdown ends, and resumes with true in each case.
 */
package com.velmebex.backyard.attendance.loaction

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.attendance.R
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.web.FlashWebActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

object DialogBiz {
    /**
     * The dialog is returned without being shown, so the caller must show it; the back key and
     * outside taps can dismiss it.
     */
    fun loadingDialog(activity: SupportActivity) = LoadingDialog(activity).apply {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    /**
     * The cast requires show() to return an AlertDialog, otherwise a ClassCastException is thrown;
     * the next three helpers rely on the same cast.
     */
    fun specifiedFailedDialog(activity: SupportActivity, msg: CharSequence) =
        activity.alert(SpecifiedFailedDialogInit(msg, activity)).show() as AlertDialog

    fun networkFailedDialog(activity: SupportActivity, positiveCallback: () -> Unit) =
        activity.alert(NetworkFailedDialogInit(activity, positiveCallback)).show() as AlertDialog

    fun positiveDialog(
        activity: SupportActivity, msg: CharSequence,
        canCancel: Boolean = true,
        positiveCallback: (() -> Unit)? = null
    ) =
        activity.alert(PositiveDialogInit(canCancel, msg, activity, positiveCallback)).show() as AlertDialog

    fun commonDialog(
        activity: SupportActivity, msg: CharSequence, canCancel: Boolean = true,
        positiveCallback: (() -> Unit)? = null,
        negativeCallback: (() -> Unit)? = null
    ) =
        activity.alert(
            CommonDialogInit(
                canCancel,
                msg,
                activity,
                positiveCallback,
                negativeCallback
            )
        ).show() as AlertDialog

    @SuppressLint("DefaultLocale")
    fun mileConfirmDialog(activity: SupportActivity, cont: Continuation<Boolean>, mileText: String) {
        // The reference starts empty and is filled only after show() returns, so the init must
        // read it later in its handlers rather than while it is building the dialog.
        val dialog = AtomicReference<DialogInterface?>(null)
        dialog.set(activity.alert(MileConfirmDialogInit(activity, cont, dialog, mileText)).show())
    }

    @SuppressLint("DefaultLocale")
    suspend fun clockSuccessDialog(fragment: ExpressFragment, activity: SupportActivity, lackData: LackAttendanceData?) =
        suspendCancellableCoroutine<Boolean> { cont ->
            var successDialog: DialogInterface? = null
            // successDialog holds what show() returns, so it is still null while this block runs;
            // the click handlers and the countdown read it later, when they fire.
            successDialog = fragment.requireActivity().alert {
                val contentView =
                    LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_attendance_success, null)
                // The pattern is 24-hour and uses the default locale, so 2:05 pm appears as
                // "14:05".
                val format = SimpleDateFormat("HH:mm")
                val startDate = Date(System.currentTimeMillis())
                contentView.findViewById<TextView>(R.id._tips_success).text = "${fragment.getString(R.string.identify_success)} ${format.format(startDate)} "
                val closeText = contentView.findViewById<TextView>(R.id._close)
                closeText.setOnClickListener {
                    successDialog?.dismiss()
                    cont.resume(true)
                }

                // The reissue section appears only when lackData is non-null and is_need_reissue
                // is exactly 1; any other value, or null data, hides the section in the else
                // branch.
                if (lackData!= null && lackData.is_need_reissue == 1) {
                    val clockLackTips = StringBuilder()
                     // Each missing clock-in date goes on its own line under a heading. A null or
                     // empty list adds nothing, so if both lists are empty the section still shows
                     // but its content is blank.
                     lackData.attendance_start_dates?.let {
                        if (it.isNotEmpty()) {
                            clockLackTips.append(contentView.context.getString(R.string.not_punch_in_date))
                            clockLackTips.append("\n")
                            it.forEachIndexed { _, startDate ->
                                clockLackTips.append(startDate)
                                clockLackTips.append("\n")
                            }
                        }
                    }
                    lackData.attendance_end_dates?.let {
                        if (it.isNotEmpty()) {
                            clockLackTips.append(contentView.context.getString(R.string.not_punch_out_date))
                            clockLackTips.append("\n")
                            it.forEachIndexed { _, startDate ->
                                clockLackTips.append(startDate)
                                clockLackTips.append("\n")
                            }
                        }
                    }
                    val tipsContent = contentView.findViewById<TextView>(R.id.tv_tips_content)
                    tipsContent.text = clockLackTips.toString()
                    val tipsBottom = contentView.findViewById<TextView>(R.id.tv_tips_bottom)
                    // The resource's format placeholder is filled with reissue_card_count; for
                    // example, a count of 2 fills the remaining-times text with 2.
                    val digitalLimit = String.format(contentView.context.getString(R.string.remaining_card_replenishment_times), lackData.reissue_card_count)
                    tipsBottom.text = digitalLimit

                    contentView.findViewById<TextView>(R.id.btn_replenishment).setOnClickListener {
                        // The in-app web page opens at the host URL with a "#/ReplenishmentCard"
                        // fragment, and the coroutine still resumes with true so the caller
                        // continues.
                        activity.startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to "${ApplicationHolder.appConfig().getAppHostUrl(false)}#/ReplenishmentCard")
                        successDialog?.dismiss()
                        cont.resume(true)
                    }
                } else {
                    contentView.findViewById<TextView>(R.id.tv_tips_title).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_tips_content).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_tips_bottom).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.btn_replenishment).visibility = View.GONE
                    // Trace: the label shows 3 s, then after one second recLen becomes 2; it shows
                    // 2 s and drops to 1; it shows 1 s and drops to 0, which dismisses the dialog
                    // and resumes. The range 1..3 is fixed when the loop starts, so it runs at
                    // most three times.
                    var recLen = 3
                    // Count down once per second and close the dialog when it reaches zero
                    fragment.lifecycleScope.launchWhenCreated {
                        (1..recLen).forEach {
                            // return@forEach skips only the current pass. These isActive checks
                            // stop the label updates and a second resume once the close tap has
                            // already completed the continuation or it has been cancelled.
                            if (!cont.isActive) return@forEach
                            closeText.text = "${fragment.getString(R.string.i_know)}(${recLen} s)"
                            delay(1000)
                            if (!cont.isActive) return@forEach
                            recLen--
                            if (recLen == 0) {
                                successDialog?.dismiss()
                                cont.resume(true)
                            }
                        }
                    }
                }
                // The custom view is assigned last, after all its views and listeners are set up.
                customView = contentView
            }.show()
            (successDialog as? AlertDialog)?.apply {
                // This is applied after show(), and it blocks back-key and outside-touch dismissal
                // so the dialog can end only by a path that resumes the continuation.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }

    @SuppressLint("DefaultLocale")
    fun imageVerifyFailDialog(activity: SupportActivity, msg: String, click: () -> Unit) {
        val failDialog = AtomicReference<DialogInterface?>(null)
        failDialog.set(activity.alert(ImageVerifyFailDialogInit(activity, msg, failDialog, click)).show())
    }

    /**
     * build() creates the dialog without showing it; the caller decides when to show it.
     */
    fun fakeDialog(activity: SupportActivity) = activity.alert(FakeLocationDialogInit(activity)).build() as AlertDialog

    fun confirmSaveImageDialog(activity: SupportActivity, init: (View) -> Unit, retry: () -> Unit, confirm: () -> Unit) {
        val confirmDialog = AtomicReference<Dialog?>(null)
        // The cast to Dialog is what allows the setCancelable(false) call that follows; it is
        // applied after the dialog is already showing.
        confirmDialog.set(activity.alert(ConfirmSaveImageDialogInit(activity, init, confirmDialog, retry, confirm)).show() as Dialog)
        confirmDialog.get()?.setCancelable(false)
    }

    /**
     * The shown dialog is not kept or returned, so the caller has no handle to dismiss it.
     */
    fun showStudyDialog(activity: SupportActivity, remitResult: () -> Unit) {
        activity.alert(
            StudyDialogInit(
                activity,
                remitResult
            )
        ).show()
    }

}
