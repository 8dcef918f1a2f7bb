/*
 * Full-screen dialog showing an award text and an optional tip. It appears as soon as it is
 * constructed and closes itself after 2500 ms. The constructor does all the work: it builds the
 * content, calls show(), sizes the window to match the parent with no decor padding, and then sets
 * the content view.
 */
package com.velmebex.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmebex.widget.R

class AwardDialog(context: Context, awardText: String, tips: String? = "", themeResId: Int = R.style.award) :AlertDialog(context, themeResId){
    init {
        (context as? Activity)?.let { setOwnerActivity(it) }
        val contentView = LayoutInflater.from(context).inflate(R.layout.award_view, null)
        contentView.findViewById<TextView>(R.id.awardNumber).text = awardText
        // TextUtils.isEmpty treats null and an empty tip alike, so either one hides the tip line.
        if (!TextUtils.isEmpty(tips)){
            contentView.findViewById<TextView>(R.id._special_tips).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id._special_tips).text = tips
        }else{
            contentView.findViewById<TextView>(R.id._special_tips).visibility = View.GONE
        }
        show()
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        window?.decorView?.setPadding(0,0,0,0)
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        setContentView(contentView)
        // Auto-dismiss happens only when the dialog is still showing and an owner activity exists
        // and is not finishing. If the context was not an Activity, no owner was set and the
        // dialog stays open.
        contentView.postDelayed({
            if (this.isShowing){
                this.ownerActivity?.let {
                    if (!it.isFinishing){
                        this.dismiss()
                    }
                }
            }
        }, 2500)
    }

}
