/*
 * Contract for setting up a WebView from WebMetaData and starting a code scan; implementers must
 * supply injectSetting, while both scan overloads default to doing nothing.
 */
package com.velmebex.express.web.setting

import android.content.Context
import android.webkit.WebView

import com.velmebex.express.web.WebViewFragment
import com.velmebex.express.web.schema.WebMetaData

interface WebSettingInjector {

    fun injectSetting(webView: WebView, webMetaData: WebMetaData)

    fun startCameraScan(
        webViewFragment: WebViewFragment,
        context: Context
    ) {
    }

    fun startCameraScan(
        webViewFragment: WebViewFragment,
        context: Context,
        callback: ((scanResult: String) -> Unit)?
    ){
    }
}
