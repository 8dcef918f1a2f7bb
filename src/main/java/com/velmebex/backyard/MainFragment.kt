package com.velmebex.backyard

import android.os.Bundle
import android.view.View
import com.velmebex.backyard.attendance.BackyardAttendanceFragment
import com.velmebex.backyard.extension.FlashEvent
import com.velmebex.backyard.extension.LiveDataBus
import com.velmebex.backyard.extension.toSelfSetting
import com.velmebex.backyard.mine.MineFragment
import com.velmebex.backyard.ui.TabButton
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.fragment.TabFragmentCallback
import com.velmebex.express.log.LogEvent
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.web.WebViewFragment
import com.velmebex.firebase.log.FirebaseLog
import com.velmebex.message.ui.MessageFragment
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.alert

/**
 * 主页：底部四个页签（考勤、审批、消息、我的），页面在 pageContainer 中显示/隐藏切换。
 * 再次点击当前页签交给该页面的 [TabFragmentCallback.onTabDoubleClick]。
 */
class MainFragment : ExpressFragment() {

    companion object {
        private const val KEY_CURRENT_TAB = "current_tab"

        /** 审批页签的网页（网页域名下的路由） */
        const val APPROVAL_PAGE = "#/approval"

        fun newInstance() = MainFragment()
    }

    /**
     * These three arrays share one index order: tab button id, log event and page fragment for the
     * same tab.
     */
    private val mTabIds = intArrayOf(R.id.menu_home, R.id.menu_approval, R.id.menu_message, R.id.menu_mine)

    private val mTabEvents = arrayOf(
        LogEvent.MAIN_TAB_CLOCK,
        LogEvent.MAIN_TAB_APPROVAL,
        LogEvent.MAIN_TAB_NEWS,
        LogEvent.MAIN_TAB_MINE
    )

    private val mFragments = arrayOfNulls<SupportFragment>(4)

    private var mCurrentTab = 0

    override fun getLayoutRes() = R.layout.fragment_main

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // getInt falls back to 0 for a missing key, so a bundle without the key also opens the
        // first tab.
        mCurrentTab = savedInstanceState?.getInt(KEY_CURRENT_TAB) ?: 0
        // When the child pages already exist, as after recreation, they are looked up instead of
        // loaded again, so no second set of pages is added.
        if (findChildFragment(BackyardAttendanceFragment::class.java) == null) {
            mFragments[0] = BackyardAttendanceFragment()
            mFragments[1] = WebViewFragment().apply {
                url = ApplicationHolder.appConfig().getAppHostUrl(false) + APPROVAL_PAGE
                titleText = this@MainFragment.getString(R.string.main_tab_approval)
                withTitleBack = false
            }
            mFragments[2] = MessageFragment()
            mFragments[3] = MineFragment()
            // requireNoNulls throws on an empty slot; all four are filled just above. mCurrentTab
            // picks which page starts visible.
            loadMultipleRootFragment(R.id.pageContainer, mCurrentTab, *mFragments.requireNoNulls())
        } else {
            mFragments[0] = findChildFragment(BackyardAttendanceFragment::class.java)
            mFragments[1] = findChildFragment(WebViewFragment::class.java)
            mFragments[2] = findChildFragment(MessageFragment::class.java)
            mFragments[3] = findChildFragment(MineFragment::class.java)
        }

        // Button at index i selects mFragments[i].
        mTabIds.forEachIndexed { index, id ->
            view.findViewById<TabButton>(id).setOnClickListener { selectTab(index) }
        }
        updateTabButtons()

        // 网页通知审批角标更新
        LiveDataBus.getInstance().observe(viewLifecycleOwner, EventObserver { event ->
            if (event.type == FlashEvent.TYPE_APPROVAL_BADGE) {
                view.findViewById<TabButton>(R.id.menu_approval).setBadge(event.value)
            }
        })

        // Paired with the two-argument onRequestPermissionsResult call at the bottom; a denial and
        // a never-ask both show the settings hint.
        checkWritePermissionWithPermissionCheck()
    }

    private fun selectTab(index: Int) {
        // A slot can stay null when a lookup after recreation finds nothing; such a tap is
        // ignored.
        val show = mFragments[index] ?: return
        // Tapping the selected tab does not switch pages and logs no event.
        if (index == mCurrentTab) {
            (show as? TabFragmentCallback)?.onTabDoubleClick()
            return
        }
        // The old page is hidden through mCurrentTab, so the index is updated only after the
        // switch.
        showHideFragment(show, mFragments[mCurrentTab])
        mCurrentTab = index
        updateTabButtons()
        FirebaseLog.report(_mActivity.applicationContext, mTabEvents[index], null)
    }

    /**
     * Uses requireView, so this must only run while the view exists.
     */
    private fun updateTabButtons() {
        mTabIds.forEachIndexed { index, id ->
            requireView().findViewById<TabButton>(id).isSelected = index == mCurrentTab
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewPrepared so a recreated screen reopens the same tab.
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab)
    }

    /**
     * 返回键先交给当前页签里最上层的页面
     */
    override fun onBackPressedSupport(): Boolean {
        // The last visible child SupportFragment that is not being removed counts as the top page;
        // with none, returning false leaves back handling to the caller.
        val top = childFragmentManager.fragments
            .lastOrNull { it is SupportFragment && !it.isHidden && !it.isRemoving } as SupportFragment?
            ?: return false
        if (top.onBackPressedSupport()) return true
        // Pops only when the child back stack has entries; otherwise false lets the back press go
        // further.
        if (childFragmentManager.backStackEntryCount > 0) {
            top.pop()
            return true
        }
        return false
    }

    /** 存储、相机权限已授予 */
    fun checkWritePermission() {
    }

    fun onStoragePermissionDenied() {
        showPermissionHint()
    }

    fun onStoragePermissionNeverAsk() {
        showPermissionHint()
    }

    private fun showPermissionHint() {
        _mActivity.alert(getString(R.string.startStoragePermissionHint), getString(R.string.warning)) {
            // Confirm calls toSelfSetting; cancel only closes the dialog.
            positiveButton(R.string.confirm) { _mActivity.toSelfSetting() }
            negativeButton(R.string.cancel) { }
        }.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the two-argument overload paired with
        // checkWritePermissionWithPermissionCheck.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
