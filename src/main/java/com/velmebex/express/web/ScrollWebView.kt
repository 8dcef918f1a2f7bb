package com.velmebex.express.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import kotlin.math.abs

/**
 * 可监听滚动到顶部/底部的 WebView (用于"阅读完成"按钮).
 */
open class ScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    var onScrollChangeListener: OnScrollChangeListener? = null

    /**
     * 网页内容的实际高度(px).
     */
    @Suppress("DEPRECATION")
    fun computHeight(): Int = (contentHeight * scale).toInt()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = onScrollChangeListener ?: return
        // Bottom is checked before top, with 1px of slack because computHeight() truncates the
        // scaled height to Int.
        when {
            // 已滚动到底部
            abs(computHeight() - (height + scrollY)) <= 1 -> listener.onPageEnd(l, t, oldl, oldt)
            // 处于顶部
            scrollY == 0 -> listener.onPageTop(l, t, oldl, oldt)
            else -> listener.onScrollChanged(l, t, oldl, oldt)
        }
    }

    interface OnScrollChangeListener {
        fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int)

        fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int)

        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
