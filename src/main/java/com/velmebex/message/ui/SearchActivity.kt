/*
 * Lets the user search stored messages of one type by text and open a result in a detail screen.
 * Each trimmed, non-empty query goes from searchLogic to queryNews, which debounces it by posting
 * a QueryRunnable on the SearchView. When that fires, queryNewsInBg loads matches from the message
 * service inside the lifecycle scope and hands them to the adapter. Tapping an item launches the
 * detail screen, and an OK result from it triggers the refresh layout. The message type read from
 * the intent in onCreate is used by every later query.
 */
package com.velmebex.message.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.core.activity.ShellActivity
import com.velmebex.firebase.log.FirebaseLog
import com.velmebex.message.R
import com.velmebex.message.adapter.MessageListAdapter
import com.velmebex.message.data.MessageListData
import com.velmebex.message.helper.MessageServiceImplHelper
import com.velmebex.message.ui.web.MessageWebViewFragment
import com.velmebex.widget.titlebar.TitleBar
import me.yokeyword.fragmentation.SupportActivity

class SearchActivity : SupportActivity() {
    private var mAdapter: MessageListAdapter?=null;
    private var mQueryRunnable: QueryRunnable?=null;
    /**
     * Defaults to 1 and is replaced from the "msg_type" extra in onCreate, then passed to
     * loadMessageDb on every query.
     */
    private var mMsgType=1//消息类型
    /**
     * Registered as a field so registration happens before the activity starts, as the Activity
     * Result API requires. Only RESULT_OK from the detail screen calls beginRefreshing; any other
     * result code is ignored.
     */
    private val mMsgDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        findViewById<BGARefreshLayout>(R.id.rl_refresh)?.beginRefreshing()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_msg_search)
        theme?.apply {
            // Reads msg_title_bar_visible from the theme with a default of true, so the title bar
            // is hidden only when the theme sets it to false.
            val visible = obtainStyledAttributes(intArrayOf(R.attr.msg_title_bar_visible)).getBoolean(0, true)
            findViewById<TitleBar>(R.id.titleBar).visibility = if (!visible) View.GONE else View.VISIBLE
        }

        findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener {
            finish()
        }

        mMsgType = intent?.getIntExtra("msg_type", 1) ?:1
        val searchView = findViewById<SearchView>(R.id.searchView)
        val cancelView = findViewById<View>(R.id.cancelView)
        // Expands the view so the text field shows at once, then clears focus so the screen does
        // not open with the field focused.
        searchView.onActionViewExpanded()
        searchView.clearFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                val query = query?.trim()
                searchLogic(query)
                return true
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                // The cancel view shows only while the trimmed text is non-empty, and every change
                // also runs a search, which feeds the debounce.
                cancelView.visibility = if (newText?.trim().isNullOrEmpty()) View.GONE else View.VISIBLE
                searchLogic(newText?.trim())
                return true
            }
        })

        cancelView.visibility = View.GONE
        cancelView.setOnClickListener {
            // Setting empty text fires onQueryTextChange, which hides the cancel view; searchLogic
            // drops the empty query, so the current results stay listed.
            searchView.setQuery("", false)
        }

        // The click callback opens ShellActivity hosting MessageWebViewFragment, with the message
        // id in a "params" bundle. It goes through the launcher so that an OK result can refresh
        // the list.
        mAdapter = MessageListAdapter(applicationContext) { msgId ->
            mMsgDetailLauncher.launch(Intent(this, ShellActivity::class.java).putExtra(
                "fragment_class_name",
                MessageWebViewFragment::class.java.canonicalName
            ).putExtra(
                "params", Bundle().apply {
                    putString("msg_title",getString(R.string.messageTitle))
                    putString("msg_id", msgId)
                    putBoolean("zoomable", true)
                    putBoolean("with_title_back", true)
                }
            ))
        }

        findViewById<RecyclerView>(R.id.rv_news).adapter=mAdapter
    }

    private fun searchLogic(query: String?, isRefreshByEmpty: Boolean = true) {
        val query = query?.trim()
        // Null, empty or whitespace-only text stops here, including the change event that follows
        // clearing.
        if (query.isNullOrEmpty()) {
            return
        } else {
            query?.let {
                queryNews(query)
            }
        }
    }

    private fun queryNews(queryCondition: String) {
        // Logs on each call, which means each change with text, not once per query that actually
        // runs.
        FirebaseLog.report(applicationContext,"search_click", null)
        val searchView = findViewById<SearchView>(R.id.searchView)
        // Typing "ab" and then "abc" within 500 ms cancels the pending "ab" runnable, so only
        // "abc" runs, 500 ms after the last change.
        mQueryRunnable?.let {
            searchView.removeCallbacks(it)
        }
        // debounce: only the last query within 500 ms is executed
        mQueryRunnable = QueryRunnable(queryCondition)
        searchView.postDelayed(mQueryRunnable, 500)
    }

    private fun queryNewsInBg(queryCondition: String) {
        // query news
        lifecycleScope.launchWhenCreated {
            val messageService = MessageServiceImplHelper.messageService
            val newsList = messageService.loadMessageDb(queryCondition,mMsgType)
            newsList?.let {
                updateUIView(it, queryCondition)
            }
        }
    }

    private fun updateUIView(newsList: List<MessageListData>, queryCondition: String) {
        mAdapter?.setData(newsList, true)
    }

    /**
     * An inner class so that run can call the activity's queryNewsInBg. Each instance keeps the
     * one query text given at construction.
     */
    private inner class QueryRunnable(queryText: String) : Runnable {

        private var mQueryText: String = ""

        init {
            this.mQueryText = queryText
        }

        override fun run() {
            queryNewsInBg(mQueryText)
        }
    }
}
