/*
 * Handles taps on the attendance action and does nothing until workParams is set. With no message
 * it goes straight to toAttendanceWithPermissionCheck; otherwise it first shows the message in a
 * dialog, where confirm proceeds and cancel does nothing.
 */
package com.velmebex.backyard.attendance.loaction

import android.text.SpannableString
import android.view.View
import com.velmebex.backyard.attendance.R
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

internal class LocationFragmentToAttendanceListener(
        private val locationFragment: LocationFragment,
        private val spannableString: AtomicReference<SpannableString?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        locationFragment.workParams ?: return
        // The message is read at each tap, so updates made through the AtomicReference apply to
        // the next click.
        if (spannableString.get().isNullOrEmpty()) {
            locationFragment.toAttendanceWithPermissionCheck()
        } else {
            locationFragment.requireActivity().alert {
                message = spannableString.get()!!
                positiveButton(locationFragment.getString(R.string.confirm)) {
                    locationFragment.toAttendanceWithPermissionCheck()
                }
                negativeButton(locationFragment.getString((R.string.cancel))) { }
            }.show()
        }
    }
}
