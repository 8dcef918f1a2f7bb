/*
 * Shows a paged list of one message type, with pull-to-refresh and load-more, loaded through
 * MessageServiceImplHelper.messageService for the type read from the arguments. The refresh
 * delegate resets or keeps the page counter and calls getMessageList. That method holds the end of
 * the animation until at least 500 ms have passed since mStartBegin, then hands the rows to the
 * adapter. Tapping a row opens MessageWebViewFragment inside ShellActivity, and an OK result from
 * it starts a new refresh. The delegate and getMessageList share mPageNumber and mHaveMore.
 */
package com.velmebex.message.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.core.activity.ShellActivity
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.message.R
import com.velmebex.message.adapter.MessageListAdapter
import com.velmebex.message.helper.MessageServiceImplHelper
import com.velmebex.message.ui.web.MessageWebViewFragment
import kotlinx.coroutines.delay

class MsgOneTypeFragment : ExpressFragment() {

    // 加载的页数
    private var mPageNumber = 0

    // 记录显示的次数
    private var mShowCount = 0

    // 记录开始刷新的时间
    private var mStartBegin = 0L

    // 是否有更多数据
    private var mHaveMore = true

    // 需要显示的消息类型
    private var mMsgType = 1
        get

    // 注册结果回调
    private val mMsgDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            // Only an OK result reloads the list. Any other result code leaves the list as it is.
            requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh)?.beginRefreshing()
        }

    // 数据刷新代理

    private val mRefreshDelegate = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            // The counter is reset so that page 1 is requested, and getMessageList then tells the
            // adapter it has the first page.
            mPageNumber = 0
            getMessageList(mPageNumber + 1)
        }

        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            if (mHaveMore) {
                getMessageList(mPageNumber + 1)
            } else {
                // With nothing more to load, no request is sent. Both animations are still ended
                // after 300 ms so the indicator does not stay on screen.
                lifecycleScope.launchWhenCreated {
                    delay(300)
                    refreshLayout?.endRefreshing()
                    refreshLayout?.endLoadingMore()
                }
            }
            return true
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_msg_one_type


    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        mMsgType = arguments?.getInt("msg_type") ?: 1
        initRefreshLayout()
        initRecyclerView()
    }

    /**
     * 显示当前Fragment的时候需要刷新
     */
    override fun onResume() {
        super.onResume()
        // The first resume only raises the count from 0 to 1. Every later resume finds 1 and
        // refreshes, so the count never passes 1.
        if (mShowCount == 1) {
            startRefresh()
        } else {
            mShowCount++
        }
    }

    private fun getMessageList(page: Int) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val server = MessageServiceImplHelper.messageService
            val result =
                server.loadMessageList(this@MsgOneTypeFragment, page, mMsgType)

            // If the refresh layout is not found, the coroutine stops before any data or state is
            // touched.
            requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh) ?: return@launchWhenCreated
            // 刷新动画至少显示500毫秒
            val spend = System.currentTimeMillis() - mStartBegin
            // For example, if 200 ms have passed, it waits 300 ms more. mStartBegin is set only in
            // startRefresh, so a manual pull measures from the last startRefresh call.
            if (spend < 500) {
                delay(500 - spend)
            }
            requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh).endRefreshing()
            requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh).endLoadingMore()
            // A null result leaves the rows, mHaveMore and the page counter unchanged. Only the
            // animations are ended.
            result?.let {
                (requireView().findViewById<RecyclerView>(R.id.rv_news).adapter as? MessageListAdapter)?.setData(
                    it.second,
                    page == 1
                )
                mHaveMore = result.first
                // The counter moves on only when rows arrived. After an empty page, the next
                // load-more asks for the same page number again.
                if (!it.second.isNullOrEmpty()) {
                    mPageNumber++
                }
            }
        }
    }


    /**
     * 设置刷新样式以及监听
     */
    private fun initRefreshLayout() {
        // A MOOC-style header is built from the flash drawable and ultimate color, and then given
        // to the layout together with the delegate.
        val refreshViewHolder = BGAMoocStyleRefreshViewHolder(this.context, true)
        refreshViewHolder.setOriginalImage(R.drawable.flash)
        refreshViewHolder.setUltimateColor(R.color.color_ffea)


        refreshViewHolder.setLoadingMoreText(resources.getString(R.string.load_moredata))

        requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh)
            .setDelegate(mRefreshDelegate)
        requireView().findViewById<BGARefreshLayout>(R.id.rl_refresh)
            .setRefreshViewHolder(refreshViewHolder)

    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_news).adapter =
            MessageListAdapter(_mActivity.applicationContext) {
                // The adapter calls this with the tapped message's id. Launching through
                // mMsgDetailLauncher is what lets the returned result trigger a reload.
                mMsgDetailLauncher.launch(
                    Intent(
                        requireContext(),
                        ShellActivity::class.java
                    )
                        .putExtra(
                            "fragment_class_name",
                            MessageWebViewFragment::class.java.canonicalName
                        ).putExtra("params", Bundle().apply {
                            putString("msg_title", getString(R.string.messageTitle))
                            putString("msg_id", it)
                            putBoolean("zoomable", true)
                            putBoolean("with_title_back", true)
                        })
                )
            }

        requireView().findViewById<RecyclerView>(R.id.rv_news)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    requireView().findViewById<RecyclerView>(R.id.rv_news) ?: return
                    val pos = parent.getChildAdapterPosition(view)
                    // Space is added above every row except the first. NO_POSITION (-1) also gets
                    // no space.
                    if (pos > 0) {
                        outRect.top =
                            resources.getDimension(R.dimen.view_margin_padding_10).toInt()
                    }

                }
            })
    }


    fun startRefresh() {
        lifecycleScope.launchWhenCreated {
            // mStartBegin is stamped right before beginRefreshing, which calls the delegate, so
            // the 500 ms minimum is measured from here. view?. skips the call when the view is
            // already gone.
            delay(500)
            mStartBegin = System.currentTimeMillis()
            view?.findViewById<BGARefreshLayout>(R.id.rl_refresh)?.beginRefreshing()
        }
    }

    /**
     * Returns true when the adapter is missing or not a MessageListAdapter, as well as when it
     * holds no items.
     */
    fun isEmpty(): Boolean {
        return ((requireView().findViewById<RecyclerView>(R.id.rv_news)
            ?.adapter as? MessageListAdapter)?.itemCount ?: 0) == 0
    }

    /**
     * Returns the type read in onViewPrepared, which is 1 when no arguments are set.
     */
    fun getMsgType(): Int = mMsgType
}
