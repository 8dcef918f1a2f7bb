/*
 * Configures a WebView for hybrid pages and starts a code-scanning screen for a WebViewFragment.
 * injectSetting turns on cookies (third-party ones from Lollipop on), JavaScript, DOM and database
 * storage and file access, and takes zoom from the WebMetaData. It also hands every download to
 * another app through a VIEW intent. The three-argument startCameraScan stores its callback in a
 * static field on WebScanCodeFragment before starting that fragment for a result.
 */
package com.velmebex.express.web.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.velmebex.express.web.WebViewFragment
import com.velmebex.express.web.scan.WebScanCodeFragment
import com.velmebex.express.web.schema.WebMetaData

object DefaultWebSettingInjector : WebSettingInjector {

    override fun startCameraScan(
        webViewFragment: WebViewFragment,
        context: Context
    ) {
        // Delegates to the interface's default body, which is empty, so this overload does
        // nothing.
        super.startCameraScan(webViewFragment, context)
    }

    override fun injectSetting(webView: WebView, webMetaData: WebMetaData) {
        val webSettings = webView.settings
        val cookieManager = CookieManager.getInstance()
        /*设置支持第三方 cookie*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            // Compatibility mode lets a secure page load some insecure subresources, as the
            // platform decides.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        } else {
            // Below Lollipop there is no per-WebView third-party setting, so cookies are only
            // accepted globally.
            cookieManager.setAcceptCookie(true)
        }
        /*WebSettings配置*/
        webSettings.apply {
            /*支持访问本地文件*/
            allowFileAccess = true
            /*支持js交互*/
            javaScriptEnabled = true
            /*不使用缓存*/
            cacheMode = WebSettings.LOAD_NO_CACHE
            /*开启webView的html5缓存*/
            setAppCacheEnabled(true)
            /*开启DomStorage储存*/
            domStorageEnabled = true
            databaseEnabled = true
            /*对JavaScript window.open()的支持*/
            javaScriptCanOpenWindowsAutomatically = true
            /*设置地理位置*/
            setGeolocationEnabled(true)
            /*设置排版*/
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            useWideViewPort = true //将图片调整到适合webView的大小
            /*设置 WebView 支持使用屏幕屏幕缩放*/
            loadWithOverviewMode = true //缩放至页面大小
            /*设置是否自动加载图片*/
            loadsImagesAutomatically = true
            // Zoom support and pinch zoom both follow webMetaData.zoomable, while the on-screen
            // zoom buttons stay hidden.
            setSupportZoom(webMetaData.zoomable)
            /*设置内置的缩放控件*/
            builtInZoomControls = webMetaData.zoomable
            //隐藏原生的缩放控件
            displayZoomControls = false
            //开启插件
            pluginState = WebSettings.PluginState.ON
        }
        // Downloads are not fetched by the WebView; the URL is opened with ACTION_VIEW, and
        // startActivity throws ActivityNotFoundException if no app can handle it.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            webView.context.startActivity(intent)
        }
    }

    override fun startCameraScan(
        webViewFragment: WebViewFragment,
        context: Context,
        callback: ((scanResult: String) -> Unit)?
    ) {
        val scanCodeFragment = WebScanCodeFragment()
        // The callback is held statically, so a scan started before the previous one finishes
        // replaces the earlier callback.
        WebScanCodeFragment.dealWithScanResult = callback
        webViewFragment.startForResult(scanCodeFragment, WebViewFragment.REQ_CODE_SCAN_CODE)
    }
}
