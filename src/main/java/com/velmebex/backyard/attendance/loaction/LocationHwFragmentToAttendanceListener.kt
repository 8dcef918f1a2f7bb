/*
 * Handles attendance button clicks: nothing happens until status data has arrived. After that, if
 * a message text is set, it asks for confirmation before starting the permission-checked
 * attendance flow; otherwise it starts that flow directly.
 */
package com.velmebex.backyard.attendance.loaction

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert
import com.velmebex.backyard.attendance.R

internal class LocationHwFragmentToAttendanceListener(
    private val fragment: LocationHwFragment,
    private val spannableString: AtomicReference<SpannableString?>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val params = fragment.workParams
        // workParams is filled by the status observer, so clicks before any status are dropped.
        if (params == null) {
            return
        }

        // The text is read through the shared reference at click time, so later updates apply.
        if (!TextUtils.isEmpty(spannableString.get())) {
            fragment.requireActivity().alert {
                message = spannableString.get()!!
                positiveButton(fragment.getString(R.string.confirm)) { fragment.toAttendanceWithPermissionCheck() }
                negativeButton(fragment.getString(R.string.cancel)) { }
            }.show()
        } else {
            fragment.toAttendanceWithPermissionCheck()
        }
    }
}
