/*
 * Shows a dialog that cannot be cancelled, listing strings passed as an ArrayList under KEY_DATA,
 * with a count label, a go button and a close icon. The caller sets mOnJumpClick and
 * mOnCancelClick to react to those buttons. onStart sizes the window, and onViewCreated routes the
 * back key to the close icon, builds the list and attaches the listeners. The list, count and
 * button listeners are set only when the argument is an ArrayList.
 */
package com.velmebex.backyard.attendance.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.dialog.adapter.NotAuditAdapter
import com.velmebex.backyard.attendance.widget.MaxHeightRecyclerView

class NotAuditDialog : DialogFragment() {

    companion object {
        const val KEY_DATA: String = "key_data"
    }

    /**
     * Called from the go button; the dialog stays open afterwards, so the caller must dismiss it
     * if needed.
     */
    var mOnJumpClick:(() -> Unit)? = null
    /**
     * Called before the dialog dismisses itself, from the close icon or the back key.
     */
    var mOnCancelClick:(() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displayMetrics= DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            attributes=attributes?.apply {
                // Screen width minus the margin on both sides, e.g. 1080 px wide with a 45 px
                // margin gives 990 px; with no activity the margin counts as 0.
                width=displayMetrics.widthPixels-(activity?.resources?.getDimension(R.dimen.view_margin_padding_15)?.toInt()?:0)*2
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so onStart sets the window size instead.
        return inflater.inflate(R.layout.dialog_not_audit,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back on key-up acts like the close icon and is consumed; setCancelable(false) stops back
        // from closing the dialog any other way.
        dialog?.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent?.action == KeyEvent.ACTION_UP) {
                requireView().findViewById<AppCompatImageView>(R.id.dialog_not_audit_cancel).callOnClick()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        val data = arguments?.getSerializable(KEY_DATA)
        if (data is ArrayList<*>) {
            val ruleData = data as ArrayList<String>
            requireView().findViewById<MaxHeightRecyclerView>(R.id.dialog_not_audit_rv).run {
                adapter= NotAuditAdapter(
                    ArrayList(
                        ruleData.mapIndexed { index, s ->
                            if (index%7==0){
                                s
                            }else{
                                ""
                            }
                        }.filter {
                            it.isNotEmpty()
                        }
                    )
                )
            }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.dialog_not_audit_rv).run {
                setScrollBarDefaultDelayBeforeFade(0)
            }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.dialog_not_audit_rv).run {
                setScrollBarFadeDuration(0)
            }
            // The count uses the full list size, so 15 entries show 15 even though only 3 rows are
            // listed.
            requireView().findViewById<TextView>(R.id.dialog_not_audit_count).text= java.lang.String.format(getString(R.string.hav_not_audit_unit),ruleData.size)
            requireView().findViewById<TextView>(R.id.dialog_not_audit_go).run {
                setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mOnJumpClick?.invoke()
                    }

                })
            }
            requireView().findViewById<AppCompatImageView>(R.id.dialog_not_audit_cancel).run {
                setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mOnCancelClick?.invoke()
                        // The callback runs first, then the dialog closes.
                        dialog?.dismiss()
                    }

                })
            }
        }
    }
}
