// Stand-in for BGARefreshLayout-Android's BGARefreshViewHolder (cn.bingoogolapple.refreshlayout), which the
// registry does not serve: makes the refresh header and the load-more footer a BGARefreshLayout shows, and
// follows the layout's state changes.
package cn.bingoogolapple.refreshlayout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

abstract class BGARefreshViewHolder(context: Context?, private val isLoadingMoreEnabled: Boolean) {

    protected val context: Context = requireNotNull(context) { "BGARefreshViewHolder needs a context" }

    private var footerText: String = "Loading..."

    private var loadMoreFooterView: LinearLayout? = null
    private var footerStatusTextView: TextView? = null

    fun setLoadingMoreText(loadingMoreText: String) {
        footerText = loadingMoreText
        footerStatusTextView?.text = footerText
    }

    /** The footer shown while loading more, or null when loading more is off. */
    open fun getLoadMoreFooterView(): View? {
        if (!isLoadingMoreEnabled) return null
        return loadMoreFooterView ?: LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            val padding = dp(10)
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall))
            footerStatusTextView = TextView(context).apply {
                text = footerText
                setPadding(dp(8), 0, 0, 0)
            }
            addView(footerStatusTextView)
            loadMoreFooterView = this
        }
    }

    abstract fun getRefreshHeaderView(): View

    /** The header is pulled down: [scale] goes 0..1 as it comes fully into view. */
    abstract fun handleScale(scale: Float, moveYDistance: Int)

    abstract fun changeToIdle()

    abstract fun changeToPullDown()

    abstract fun changeToReleaseRefresh()

    abstract fun changeToRefreshing()

    abstract fun onEndRefreshing()

    open fun changeToLoadingMore() {
        footerStatusTextView?.text = footerText
    }

    open fun onEndLoadingMore() {
    }

    protected fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
