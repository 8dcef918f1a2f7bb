/*
 * Shows a web page that ends a vehicle check through the bridge object "FLEJSBridge". When the
 * page calls fle_finishVehicleCheck, the fragment reports RESULT_OK with no data and pops itself.
 */
package com.velmebex.backyard.attendance

import android.app.Activity
import android.webkit.JavascriptInterface
import com.velmebex.express.web.ScrollWebView
import com.velmebex.express.web.WebViewFragment

class CarCheckWebFragment : WebViewFragment() {

    /**
     * Returning true consumes the back press, so only the page's bridge call closes this fragment.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initJavaScriptInterface(webView: ScrollWebView) {
        super.initJavaScriptInterface(webView)
        webView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun fle_finishVehicleCheck() {
                setFragmentResult(Activity.RESULT_OK, null)
                pop()
            }
        }, "FLEJSBridge")
    }
}
