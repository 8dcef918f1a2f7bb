/*
 * Declares three callbacks that each take an optional Fragment: one adds a token, URL and WebView,
 * one an error code, message and WebView, and one an integer type.
 */
package com.velmebex.express.web.finance

import android.webkit.WebView

import androidx.fragment.app.Fragment

interface FinanceInterceptor {
    fun walletBiopsy(fragment: Fragment?, token: String?, url: String?, webView: WebView?)
    fun walletNetError(fragment: Fragment?, errorCode: Int, errorMessage: String, webView: WebView?)
    fun walletImg(fragment: Fragment?, type: Int)
}
