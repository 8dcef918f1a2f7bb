/*
 * Runs one of three optional callbacks based on service availability. GMS is checked first, and
 * HMS only when GMS is absent. When neither is present, a dialog is shown and the unsupported
 * callback waits for its confirm button. The Fragment and Activity versions share this logic and
 * differ only in where the dialog comes from.
 */
package com.velmebex.express.extend

import android.app.Activity
import androidx.fragment.app.Fragment
import com.velmebex.backyard.attendance.R
import com.velmebex.express.util.GmsHmsUtil
import org.jetbrains.anko.alert

fun Fragment.requireGmsHms(
    notSupportBlock: (() -> Unit)? = null,
    supportGmsBlock: (() -> Unit)? = null,
    supportHmsBlock: (() -> Unit)? = null
) {
    if (!GmsHmsUtil.isGmsAvailable()) {
        if (!GmsHmsUtil.isHmsAvailable()) {
            // requireActivity throws if the fragment is not attached, so call this only while the
            // fragment is attached.
            requireActivity().alert {
                message = getString(R.string.require_install_google_service)
                positiveButton(R.string.confirm) {
                    // Only the confirm button runs this callback, and null callbacks are skipped.
                    notSupportBlock?.invoke()
                    it.dismiss()
                }
            }.show()
        } else {
            supportHmsBlock?.invoke()
        }
    } else {
        supportGmsBlock?.invoke()
    }
}

fun Activity.requireGmsHms(
    notSupportBlock: (() -> Unit)? = null,
    supportGmsBlock: (() -> Unit)? = null,
    supportHmsBlock: (() -> Unit)? = null
) {
    if (!GmsHmsUtil.isGmsAvailable()) {
        if (!GmsHmsUtil.isHmsAvailable()) {
            alert {
                message = getString(R.string.require_install_google_service)
                positiveButton(R.string.confirm) {
                    notSupportBlock?.invoke()
                    it.dismiss()
                }
            }.show()
        } else {
            supportHmsBlock?.invoke()
        }
    } else {
        supportGmsBlock?.invoke()
    }
}
