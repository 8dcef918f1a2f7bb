/*
 * Puts cookies into a WebView; the per-URL variant does nothing unless it is overridden.
 */
package com.velmebex.express.web.cookie

import android.webkit.WebView

interface CookieInjector {
    fun injectCookies(webView: WebView)

    fun injectCookiesWithUrl(webView: WebView, url: String){

    }

}
