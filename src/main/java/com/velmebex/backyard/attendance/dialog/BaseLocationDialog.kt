/*
 * Non-cancellable dialog that shows a map position, cancel and confirm buttons, tips, a title and
 * an optional reason field, all taken from mDialogData. Callers must set mDialogData before the
 * view is created, because onViewCreated reads it only once. Subclasses supply the map: they
 * attach a child map fragment when the view is created and detach it in onDismiss. The back key is
 * routed to the cancel button's click handler.
 */
package com.velmebex.backyard.attendance.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velmebex.backyard.attendance.R
import com.velmebex.express.attendance.data.LocDialogHelperData

abstract class  BaseLocationDialog : DialogFragment() {
    protected val TAG = "LocationDialog"

    /**
     * Zoom level that subclasses pass when centering the map on the position.
     */
    protected val mDefaultZoom = 15

    var mDialogData: LocDialogHelperData?  = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_attendance_outside, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachMapFragment()

        requireView().findViewById<TextView>(R.id._cancel).apply {
            // If mDialogData is null, both buttons get no listener and both texts are set empty.
            setOnClickListener(mDialogData?.cancelClick)
        }

        requireView().findViewById<TextView>(R.id._confirm).apply {
            setOnClickListener(mDialogData?.confirmClick)
        }

        requireView().findViewById<TextView>(R.id._outside_tips).apply {
            text = mDialogData?.tips ?: ""
        }

        requireView().findViewById<TextView>(R.id._title_outside).apply {
            text =  mDialogData?.title ?: ""
        }

        requireView().findViewById<EditText>(R.id._outside_reason).apply {
            // The reason box and its two labels share one rule: they are visible only when
            // isShowMark is true, so null data hides all three.
            visibility = if(mDialogData?.isShowMark == true) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(R.id.textView).apply {
            visibility = if(mDialogData?.isShowMark == true) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(R.id.textView2).apply {
            visibility = if(mDialogData?.isShowMark == true) View.VISIBLE else View.GONE
        }

        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if(  keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                requireView().findViewById<TextView>(R.id._cancel).callOnClick()
                return@setOnKeyListener  true
            }
            return@setOnKeyListener false
        }
        // Set on the dialog here because the dialog object exists by the time onViewCreated runs.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

    }

    abstract fun attachMapFragment()
    abstract fun detachMapFragment()

    fun getReasonText(): String {
       // Reads the current text, which is empty if the field stays hidden. requireView throws once
       // the view is gone.
       return requireView().findViewById<EditText>(R.id._outside_reason).text.toString()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaches the map while the child fragment manager is still usable, before the base
        // dismissal runs.
        detachMapFragment()
        super.onDismiss(dialog)
    }
}
