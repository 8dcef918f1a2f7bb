/*
 * Handles WebView URLs in two steps: shouldInterceptUrl selects the URLs, and interceptUrl acts on
 * them.
 */
package com.velmebex.express.web.schema

import android.content.Context
import android.net.Uri
import android.webkit.WebView

interface SchemaIntercepter {

    fun shouldInterceptUrl(url: Uri): Boolean

    fun interceptUrl(context: Context, url: Uri, webView: WebView, webMetaData: WebMetaData)
}
