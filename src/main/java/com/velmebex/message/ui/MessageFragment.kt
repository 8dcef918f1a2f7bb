package com.velmebex.message.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.message.R
import com.velmebex.message.adapter.MessagePageAdapter
import com.velmebex.message.data.MessageTypeData
import com.velmebex.message.helper.MessageServiceImplHelper

/**
 * 首页"消息"页签：每种消息类型一页（MsgOneTypeFragment），顶部为类型标签（名称 + 未读数），右上角搜索。
 * 类型列表来自 backyard/msg_unread_type_list，每次回到本页时重新获取（未读数会变）。
 */
class MessageFragment : ExpressFragment() {

    /**
     * Set in onViewPrepared. onTabDoubleClick and the type loader use it, so they must not run
     * before the view is prepared.
     */
    private lateinit var mPageAdapter: MessagePageAdapter

    // 当前显示的消息类型
    private var mTypes: List<MessageTypeData> = emptyList()

    // 已由本页触发过首次刷新的页（子页首次显示时不会自己刷新）
    private val mLoadedPages = HashSet<Int>()

    override fun getLayoutRes(): Int = R.layout.fragment_message

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        mPageAdapter = MessagePageAdapter(this)
        val pager = view.findViewById<ViewPager2>(R.id.vp_msg_pages)
        pager.adapter = mPageAdapter
        // Selecting a page restyles the tabs and asks for that page's first refresh. mLoadedPages
        // keeps later visits from refreshing it again.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
                loadPageOnce(position)
            }
        })
        // The type is read when the button is clicked, so search always opens for the page showing
        // at that moment.
        view.findViewById<View>(R.id.iv_msg_search).setOnClickListener {
            startActivity(
                Intent(requireContext(), SearchActivity::class.java)
                    .putExtra("msg_type", mPageAdapter.getMsgType(pager.currentItem))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        loadMessageTypes()
    }

    /**
     * Showing a hidden fragment again does not call onResume, so un-hiding reloads the types as
     * well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadMessageTypes()
        }
    }

    /**
     * 双击页签刷新当前页
     */
    override fun onTabDoubleClick() {
        val pager = view?.findViewById<ViewPager2>(R.id.vp_msg_pages) ?: return
        mPageAdapter.refreshSubList(pager.currentItem)
    }

    private fun loadMessageTypes() {
        lifecycleScope.launchWhenCreated {
            val types = MessageServiceImplHelper.messageService.loadMessageTypeList(this@MessageFragment)
                ?: return@launchWhenCreated
            // The view may be gone by the time the request returns. In that case the result is
            // dropped.
            val pager = view?.findViewById<ViewPager2>(R.id.vp_msg_pages) ?: return@launchWhenCreated
            // Only the order and values of type are compared. If only names or unread counts
            // change, the tabs are redrawn and the pages and their loaded state are kept.
            if (types.map { it.type } != mTypes.map { it.type }) {
                // 类型有变化：重建各页
                mPageAdapter.clear()
                mPageAdapter.addOneTypePage(types)
                mPageAdapter.notifyItemRangeInserted(0, types.size)
                // mLoadedPages is cleared and mTypes set before loadPageOnce(0). Otherwise page 0
                // of the new set would be skipped or fail the bounds check.
                mLoadedPages.clear()
                mTypes = types
                showTabs()
                pager.setCurrentItem(0, false)
                // This is called directly because setCurrentItem may not report a selection of the
                // page already showing. If it does, the set turns the second call into a no-op.
                loadPageOnce(0)
            } else {
                mTypes = types
                showTabs()
            }
        }
    }

    private fun loadPageOnce(position: Int) {
        // add returns false for a page already refreshed, so each page refreshes once per type
        // set. Positions outside mTypes are ignored.
        if (position < 0 || position >= mTypes.size || !mLoadedPages.add(position)) {
            return
        }
        mPageAdapter.refreshSubList(position)
    }

    private fun showTabs() {
        val root = view ?: return
        val tabs = root.findViewById<LinearLayout>(R.id.ll_msg_type_tabs)
        val pager = root.findViewById<ViewPager2>(R.id.vp_msg_pages)
        tabs.removeAllViews()
        mTypes.forEachIndexed { index, type ->
            tabs.addView(TextView(requireContext()).apply {
                // For example, 3 unread shows "name (3)". Zero unread shows the name alone.
                text = if (type.un_read > 0) "${type.name} (${type.un_read})" else type.name
                val padding = resources.getDimensionPixelSize(R.dimen.view_margin_padding_10)
                // Horizontal padding is 1.5 times the vertical, using integer division: 10 px
                // gives 15, and 11 px gives 16.
                setPadding(padding + padding / 2, padding, padding + padding / 2, padding)
                setOnClickListener { pager.currentItem = index }
            })
        }
        // New tab views start unselected, so the selection is reapplied after every rebuild.
        selectTab(pager.currentItem)
    }

    private fun selectTab(position: Int) {
        val tabs = view?.findViewById<LinearLayout>(R.id.ll_msg_type_tabs) ?: return
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).apply {
                isSelected = i == position
                setTextColor(ContextCompat.getColor(context, if (i == position) R.color.color_3130 else R.color.color_9b9b))
                setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
