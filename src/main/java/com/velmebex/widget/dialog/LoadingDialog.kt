/*
 * Square loading dialog whose two sides both come from the loading dimension. Its hint text keeps
 * the layout's initial state until setMessage makes it visible and fills it.
 */
package com.velmebex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmebex.widget.R

class LoadingDialog(context: Context, theme: Int = R.style.hint_dialog) :
    Dialog(context, theme) {
    private val hintView: View

    init {
        hintView = View.inflate(context, R.layout.dialog_loading, null)
        var lp = window?.attributes
        lp?.width = context.resources.getDimension(R.dimen.loading).toInt()
        lp?.height = context.resources.getDimension(R.dimen.loading).toInt()
        window?.attributes = lp
        setContentView(hintView)
    }

    fun setMessage(message: String) {
        // Calling this again only replaces the text; nothing hides the hint afterwards.
        hintView.findViewById<TextView>(R.id.loading_hint).visibility = View.VISIBLE
        hintView.findViewById<TextView>(R.id.loading_hint).text = message
    }

}
