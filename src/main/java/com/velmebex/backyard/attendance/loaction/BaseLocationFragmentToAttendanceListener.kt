/*
 * Handles clicks on the attendance view, ignoring them until the fragment's mWorkParams is loaded.
 * The notice is read from the shared AtomicReference on each click, so text set after construction
 * still counts.
 */
package com.velmebex.backyard.attendance.loaction

import android.text.SpannableString
import android.text.TextUtils
import android.view.View

import java.util.concurrent.atomic.AtomicReference

internal class BaseLocationFragmentToAttendanceListener(
        private val fragment: BaseLocationFragment,
        private val spannableString: AtomicReference<SpannableString?>
) : View.OnClickListener
{
    override fun onClick(v: View?) {
        if (fragment.mWorkParams == null) return
        // With a notice text, the user confirms it in a dialog before attendance starts
        if (TextUtils.isEmpty(spannableString.get())) {
            fragment.toAttendanceWithPermissionCheck()
        } else {
            DialogBiz.commonDialog(
                    fragment._mActivity,
                    spannableString.get()!!, positiveCallback = {
               fragment.toAttendanceWithPermissionCheck()
            })
        }
    }
}
