// Stand-in for BGARefreshLayout-Android's BGAMoocStyleRefreshViewHolder (cn.bingoogolapple.refreshlayout),
// which the registry does not serve: a header showing the original image, growing as it is pulled down and
// tinted with the ultimate colour while refreshing (the real one fills the image with a wave of that colour).
package cn.bingoogolapple.refreshlayout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class BGAMoocStyleRefreshViewHolder(context: Context?, isLoadingMoreEnabled: Boolean) :
    BGARefreshViewHolder(context, isLoadingMoreEnabled) {

    @DrawableRes
    private var originalImageRes = 0

    @ColorRes
    private var ultimateColorRes = 0

    private var headerView: FrameLayout? = null
    private var imageView: ImageView? = null

    fun setOriginalImage(@DrawableRes resId: Int) {
        originalImageRes = resId
        imageView?.setImageResource(resId)
    }

    fun setUltimateColor(@ColorRes resId: Int) {
        ultimateColorRes = resId
    }

    override fun getRefreshHeaderView(): View {
        return headerView ?: FrameLayout(context).apply {
            val padding = dp(10)
            setPadding(0, padding, 0, padding)
            imageView = ImageView(context).apply {
                if (originalImageRes != 0) setImageResource(originalImageRes)
            }
            addView(imageView, FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER))
            headerView = this
        }
    }

    override fun handleScale(scale: Float, moveYDistance: Int) {
        val s = 0.5f + 0.5f * scale.coerceIn(0f, 1f)
        imageView?.scaleX = s
        imageView?.scaleY = s
    }

    override fun changeToIdle() {
        imageView?.clearColorFilter()
    }

    override fun changeToPullDown() {
        imageView?.clearColorFilter()
    }

    override fun changeToReleaseRefresh() {
    }

    override fun changeToRefreshing() {
        imageView?.scaleX = 1f
        imageView?.scaleY = 1f
        if (ultimateColorRes != 0) imageView?.setColorFilter(ContextCompat.getColor(context, ultimateColorRes))
    }

    override fun onEndRefreshing() {
        imageView?.clearColorFilter()
    }
}
