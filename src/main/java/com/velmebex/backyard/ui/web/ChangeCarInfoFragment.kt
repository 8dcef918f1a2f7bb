/*
 * Opens a vehicle-information web page in a WebView fragment and keeps the user on it: both the
 * on-screen back control and the system back press show a short toast with the
 * please_change_to_new_car_information string instead of leaving.
 */
package com.velmebex.backyard.ui.web

import android.widget.TextView
import android.widget.Toast
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.express.web.ScrollWebView
import com.velmebex.express.web.WebViewFragment

class ChangeCarInfoFragment : WebViewFragment() {
    init {
        // The page address is the result of fetchCallUrl(false) with the hash route
        // VehicleInfo.pages?id=car appended, so the route is read after the hash by the web app.
        url = fetchCallUrl(false) + "#/VehicleInfo.pages?id=car"
    }

    override fun getLayoutRes(): Int {
        return R.layout.webview_report
    }

    override fun initViews(webView: ScrollWebView) {
        super.initViews(webView)
        // The back control is looked up in the inflated webview_report layout; its click only
        // shows the toast and never navigates.
        requireView().findViewById<TextView>(R.id.iv_back).setOnClickListener {
            Toast.makeText(
                requireActivity(),
                getString(R.string.please_change_to_new_car_information),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun onBackPressedSupport(): Boolean {
        // System back reuses the same click handler, and returning true reports the press as
        // handled.
        requireView().findViewById<TextView>(R.id.iv_back).callOnClick()
        return true
    }
}
