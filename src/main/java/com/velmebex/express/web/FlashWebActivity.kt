package com.velmebex.express.web

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.velmebex.core.activity.ProxyActivity
import com.velmebex.core.fragment.ExpressFragment

/**
 * 网页容器: 用 [WebViewFragment] 打开 intent 中的网址, 参数见 WEB_PARAM_*.
 * 返回键先在网页历史中后退, 没有历史时关闭.
 */
open class FlashWebActivity : ProxyActivity() {

    companion object {
        /** 网址 (String) */
        const val WEB_PARAM_URL = "web_param_url"

        /** 标题文字 (String), 为空时用网页标题 */
        const val WEB_PARAM_TITLETEXT = "web_param_title_text"

        /** 网页中的链接在新页面中打开 (Boolean, 默认 false) */
        const val WEB_PARAM_OVERRIDEINNEWPAGE = "web_param_override_in_new_page"

        /** 显示标题栏返回键 (Boolean, 默认 true) */
        const val WEB_PARAM_WITHTITLEBACK = "web_param_with_title_back"

        /** 显示标题栏 (Boolean, 默认 true) */
        const val WEB_PARAM_TITLEVISIBLE = "web_param_title_visible"

        /** 网页可缩放 (Boolean, 默认 false) */
        const val WEB_PARAM_ZOOMABLE = "web_param_zoomable"
    }

    override fun setRootFragment(): ExpressFragment = WebViewFragment().apply {
        // Missing strings become empty. Missing booleans take the defaults documented on the keys.
        url = intent.getStringExtra(WEB_PARAM_URL) ?: ""
        titleText = intent.getStringExtra(WEB_PARAM_TITLETEXT) ?: ""
        overrideInNewPage = intent.getBooleanExtra(WEB_PARAM_OVERRIDEINNEWPAGE, false)
        withTitleBack = intent.getBooleanExtra(WEB_PARAM_WITHTITLEBACK, true)
        titleVisible = intent.getBooleanExtra(WEB_PARAM_TITLEVISIBLE, true)
        zoomable = intent.getBooleanExtra(WEB_PARAM_ZOOMABLE, false)
    }

    override fun onBackPressedSupport() {
        // Looks up R.id.webView in the top fragment's view. If none is found or it has no history,
        // normal back handling closes the page.
        val webView = (topFragment as? Fragment)?.view?.findViewById<WebView>(R.id.webView)
        if (webView?.canGoBack() == true) {
            webView.goBack()
        } else {
            super.onBackPressedSupport()
        }
    }
}
