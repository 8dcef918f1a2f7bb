package com.velmebex.backyard.scan

import android.view.View
import android.widget.TextView
import com.velmebex.backyard.R

internal class QrCheckErrorListener(
    private val fragment: ScanResultFragment
) : Function1<@ParameterName("e") Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        (fragment.view?.findViewById<View>(R.id._tv_login_status) as TextView).text =
            fragment.resources.getString(R.string.scan_login_net_error)
        (fragment.view?.findViewById<View>(R.id._tv_scan_login) as TextView).text =
            fragment.resources.getString(R.string.scan_login_reload)
        fragment.setView(4)
    }

}
