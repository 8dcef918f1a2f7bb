package com.velmebex.backyard.scan

import android.view.View
import android.widget.TextView
import com.velmebex.backyard.R

internal class QrCheckFailListener(
    private val fragment: ScanResultFragment
) : Function2<@ParameterName("code") Int, @ParameterName("message") String, Unit> {

    override fun invoke(code: Int, message: String) {
        (fragment.view?.findViewById<View>(R.id._tv_login_status) as TextView).text = message
        // 按返回码切换结果页状态
        when (code) {
            100253 -> {
                (fragment.view?.findViewById<View>(R.id._tv_scan_login) as TextView).text =
                    fragment.resources.getString(R.string.again_scan)
                fragment.setView(3)
            }
            100350 -> {
                (fragment.view?.findViewById<View>(R.id._tv_scan_login) as TextView).text =
                    fragment.resources.getString(R.string.scan_login_close)
                fragment.setView(2)
            }
            100505, 100508 -> {
                (fragment.view?.findViewById<View>(R.id._tv_scan_login) as TextView).text =
                    fragment.resources.getString(R.string.again_scan)
                fragment.setView(1)
            }
            else -> {
                (fragment.view?.findViewById<View>(R.id._tv_scan_login) as TextView).text =
                    fragment.resources.getString(R.string.scan_login_close)
                fragment.setView(2)
            }

        }
    }
}
