package com.velmebex.express.watermark_lib

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 页面水印：在 Activity 的内容之上铺一层不拦截点击的文字水印
 */
class Watermark private constructor(
    private val message: String,
    private val textColor: Int,
    private val density: Int
) {

    fun show(activity: Activity) {
        val decorView = activity.window?.decorView as? ViewGroup ?: return
        // Posted to the decor view's queue. The tagged layer from an earlier show() is removed
        // first, so repeated calls never stack watermarks.
        decorView.post {
            decorView.findViewWithTag<View>(TAG)?.let { decorView.removeView(it) }
            val layer = View(activity).apply {
                tag = TAG
                isClickable = false
                isFocusable = false
                background = WatermarkDrawable(message, textColor, density)
            }
            // Added as the last child so it draws above the content; it is not clickable or
            // focusable, so touches reach the views below.
            decorView.addView(layer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    class Builder {
        private var message = ""
        /**
         * ARGB black with alpha 0x1A, about 10% opacity.
         */
        private var textColor = 0x1A000000
        private var density = 60

        fun setMessage(message: String) = apply { this.message = message }

        fun setTextColor(color: Int) = apply { textColor = color }

        /** 水印之间的间距（dp） */
        fun setDensity(density: Int) = apply { this.density = density }

        fun create() = Watermark(message, textColor, density)
    }

    companion object {
        private const val TAG = "com.velmebex.express.watermark_lib.Watermark"
    }
}
