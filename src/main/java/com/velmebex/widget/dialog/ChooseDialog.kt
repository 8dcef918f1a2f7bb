/*
 * Two-button confirmation dialog with a fixed size from dimensions. Its message, title and button
 * labels are set after construction. setListener routes each button to the onClick callback and
 * then dismisses, so callers need not close the dialog themselves.
 */
package com.velmebex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velmebex.widget.R

class ChooseDialog(context: Context, theme: Int = R.style.hint_dialog) :
    Dialog(context, theme) {
    private val hintView: View

    init {
        hintView = LayoutInflater.from(context).inflate(R.layout.choose_hint, null)
        val lp = window?.attributes
        lp?.width = context.resources.getDimension(R.dimen.minwidth).toInt()
        lp?.height = context.resources.getDimension(R.dimen.choose_hint_hight).toInt()
        window?.attributes = lp
        setContentView(hintView)
    }

    fun setButtonMessage(leftText: String, rightText: String) {
        hintView.findViewById<TextView>(R.id.btn_left).text = leftText
        hintView.findViewById<TextView>(R.id.btn_right).text = rightText
    }

    fun setMessage(message: String) {
        hintView.findViewById<TextView>(R.id.hint_message).text = message
    }

    fun setTitle(message: String) {
        hintView.findViewById<TextView>(R.id._title).text = message
        // The title view becomes visible only once a title is set.
        hintView.findViewById<TextView>(R.id._title).visibility = View.VISIBLE
    }

    fun setListener(click: onClick) {
        hintView.findViewById<TextView>(R.id.btn_left).setOnClickListener(View.OnClickListener {
            // The callback runs before dismiss, so the dialog is still open while it executes.
            click.leftClick()
            dismiss()
        })
        hintView.findViewById<TextView>(R.id.btn_right).setOnClickListener(View.OnClickListener {
            click.rightClick()
            dismiss()
        })
    }

    fun getHintView(): View {
        return hintView
    }

    /**
     * Hides the right button, leaving a single-button dialog; any listener already set on it stays
     * attached.
     */
    fun hintCancelView() {
        hintView.findViewById<TextView>(R.id.btn_right).visibility = View.GONE
    }

    interface onClick {
        fun leftClick()
        fun rightClick()
    }
}
