// Stand-in for BGARefreshLayout-Android's BGARefreshLayout (cn.bingoogolapple.refreshlayout), which the
// registry does not serve. A vertical layout around its one content view (e.g. a RecyclerView), with the
// refresh header and load-more footer of its BGARefreshViewHolder. Pulling the content down from its top past
// the header's height, or beginRefreshing(), calls the delegate's onBGARefreshLayoutBeginRefreshing and shows
// the header until endRefreshing(). Scrolling a RecyclerView to its end asks the delegate to load more; when
// it answers true the footer shows until endLoadingMore().
package cn.bingoogolapple.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class BGARefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface BGARefreshLayoutDelegate {
        /** Start refreshing; call endRefreshing() when done. */
        fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?)

        /** Start loading more and answer true (call endLoadingMore() when done), or answer false. */
        fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean
    }

    enum class RefreshStatus { IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING }

    private var delegate: BGARefreshLayoutDelegate? = null
    private var refreshViewHolder: BGARefreshViewHolder? = null
    private var wholeHeaderView: LinearLayout? = null
    private var loadMoreFooterView: View? = null
    private var contentView: View? = null
    private var headerHeight = 0
    private var downY = -1f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    var currentRefreshStatus = RefreshStatus.IDLE
        private set

    var isLoadingMore = false
        private set

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        check(childCount == 1) { "BGARefreshLayout must have exactly one content view" }
        setContentView(getChildAt(0))
    }

    private fun setContentView(view: View) {
        contentView = view
        (view as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    beginLoadingMore()
                }
            }
        })
    }

    fun setDelegate(delegate: BGARefreshLayoutDelegate?) {
        this.delegate = delegate
    }

    fun setRefreshViewHolder(refreshViewHolder: BGARefreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder
        wholeHeaderView?.let { removeView(it) }
        loadMoreFooterView?.let { removeView(it) }

        val header = refreshViewHolder.getRefreshHeaderView()
        (header.parent as? ViewGroup)?.removeView(header)
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        headerHeight = header.measuredHeight
        wholeHeaderView = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            setPadding(0, if (currentRefreshStatus == RefreshStatus.REFRESHING) 0 else -headerHeight, 0, 0)
        }
        addView(wholeHeaderView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        loadMoreFooterView = refreshViewHolder.getLoadMoreFooterView()?.also { footer ->
            (footer.parent as? ViewGroup)?.removeView(footer)
            footer.visibility = if (isLoadingMore) VISIBLE else GONE
            // the content takes the room left above the footer
            (contentView?.layoutParams as? LayoutParams)?.let { if (it.height == LayoutParams.MATCH_PARENT) { it.height = 0; it.weight = 1f } }
            addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun beginRefreshing() {
        if (currentRefreshStatus != RefreshStatus.REFRESHING && delegate != null) {
            currentRefreshStatus = RefreshStatus.REFRESHING
            wholeHeaderView?.setPadding(0, 0, 0, 0)
            refreshViewHolder?.changeToRefreshing()
            delegate?.onBGARefreshLayoutBeginRefreshing(this)
        }
    }

    fun endRefreshing() {
        if (currentRefreshStatus == RefreshStatus.REFRESHING) {
            currentRefreshStatus = RefreshStatus.IDLE
            wholeHeaderView?.setPadding(0, -headerHeight, 0, 0)
            refreshViewHolder?.onEndRefreshing()
        }
    }

    fun beginLoadingMore() {
        if (isLoadingMore || currentRefreshStatus == RefreshStatus.REFRESHING || loadMoreFooterView == null) return
        if (delegate?.onBGARefreshLayoutBeginLoadingMore(this) == true) {
            isLoadingMore = true
            loadMoreFooterView?.visibility = VISIBLE
            refreshViewHolder?.changeToLoadingMore()
        }
    }

    fun endLoadingMore() {
        if (isLoadingMore) {
            isLoadingMore = false
            loadMoreFooterView?.visibility = GONE
            refreshViewHolder?.onEndLoadingMore()
        }
    }

    private fun canPull(): Boolean =
        wholeHeaderView != null && currentRefreshStatus != RefreshStatus.REFRESHING && !isLoadingMore &&
            contentView?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            MotionEvent.ACTION_MOVE -> if (downY >= 0 && ev.rawY - downY > touchSlop && canPull()) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                return wholeHeaderView != null
            }
            MotionEvent.ACTION_MOVE -> {
                if (downY < 0 || !canPull() && currentRefreshStatus == RefreshStatus.IDLE) return super.onTouchEvent(ev)
                if (currentRefreshStatus == RefreshStatus.REFRESHING) return true
                val pulled = ((ev.rawY - downY) / PULL_DISTANCE_SCALE).coerceAtLeast(0f)
                val paddingTop = (pulled - headerHeight).toInt()
                wholeHeaderView?.setPadding(0, paddingTop, 0, 0)
                refreshViewHolder?.handleScale(if (headerHeight == 0) 1f else pulled / headerHeight, pulled.toInt())
                val status = if (paddingTop >= 0) RefreshStatus.RELEASE_REFRESH else RefreshStatus.PULL_DOWN
                if (status != currentRefreshStatus) {
                    currentRefreshStatus = status
                    if (status == RefreshStatus.RELEASE_REFRESH) refreshViewHolder?.changeToReleaseRefresh()
                    else refreshViewHolder?.changeToPullDown()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downY = -1f
                when (currentRefreshStatus) {
                    RefreshStatus.RELEASE_REFRESH -> {
                        currentRefreshStatus = RefreshStatus.IDLE
                        beginRefreshing()
                        if (currentRefreshStatus != RefreshStatus.REFRESHING) hideHeader()
                    }
                    RefreshStatus.PULL_DOWN -> hideHeader()
                    else -> {}
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun hideHeader() {
        currentRefreshStatus = RefreshStatus.IDLE
        wholeHeaderView?.setPadding(0, -headerHeight, 0, 0)
        refreshViewHolder?.changeToIdle()
    }

    private companion object {
        /** The finger moves this many times the distance the header comes down. */
        const val PULL_DISTANCE_SCALE = 1.8f
    }
}
