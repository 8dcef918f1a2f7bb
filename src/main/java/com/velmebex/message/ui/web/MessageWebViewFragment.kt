/*
 * Shows one message's HTML detail in a web view and lets the reader walk through a chain of
 * messages. The message id to load is kept as the tag of the _reject view: initViews seeds it with
 * messageId, loadWebContent fetches the detail for that id, and updateWebContent renders the
 * result and swaps the tag for next_msg_id. Each finish-reading callback then loads the next
 * message, or closes the activity once the tag is empty. The _accept footer button is enabled or
 * disabled by must_submit, by whether the content fits on screen, and by a broadcast that calls
 * setNextButtonEnabled; that receiver is registered in initViews and unregistered in onDestroy.
 */
package com.velmebex.message.ui.web

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.express.web.ScrollWebView
import com.velmebex.express.web.WebViewFragment
import com.velmebex.message.R
import com.velmebex.message.data.WebContentData
import com.velmebex.message.helper.MessageServiceImplHelper
import com.velmebex.message.helper.stampToDate

/**
 * The init block runs on the new instance before it is returned, so callers can set arguments or
 * fields there before the fragment is attached.
 */
fun flashMessageWebFragment(init: (MessageWebViewFragment.() -> Unit)? = null): MessageWebViewFragment =
    MessageWebViewFragment().apply {
        init?.invoke(this)
    }

class MessageWebViewFragment : WebViewFragment() {
    companion object {
        const val KEY_MSG_ID = "msg_id"
        const val KEY_MSG_TITLE = "msg_title"
        const val KEY_ZOOMABLE = "zoomable"
        const val KEY_WITH_TITLE_BACK = "with_title_back"
        const val KEY_CUSTOM_WINDOW_TITLE = "custom_window_title"
        const val KEY_FINISH_READING_INTERFACE = "finish_reading_interface"
    }

    var messageId: String? = null
    private var webContentData: WebContentData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title, zoom and title-bar options are read only when a non-empty message id is
        // present; otherwise they keep the values inherited from WebViewFragment and messageId
        // stays null.
        arguments?.let { args ->
            args.getString(KEY_MSG_ID)?.takeIf { it.isNotEmpty() }?.let { id ->
                messageId = id
                titleText = args.getString(KEY_MSG_TITLE) ?: ""
                zoomable = args.getBoolean(KEY_ZOOMABLE)
                withTitleBack = args.getBoolean(KEY_WITH_TITLE_BACK)
                customWindowTitle = args.getBoolean(KEY_CUSTOM_WINDOW_TITLE)
            }
        }
    }

    override fun initViews(webView: ScrollWebView) {
        super.initViews(webView)
        arguments?.let {
            if (it.getBoolean(KEY_FINISH_READING_INTERFACE)) {
                val allReadTips = getString(R.string.all_read_tips)
                val nextTips = getString(R.string.next_tips)
                finishReadingInterface(allReadTips, nextTips)
            }
        }
        // 下一条消息的id保存在_reject的tag中
        requireView().findViewById<View>(R.id._reject).tag =
            messageId ?: ""
        // An empty tag means there is no next message, so the activity closes; otherwise
        // loadWebContent fetches whatever id the tag currently holds.
        finishReadingMessageCall = {
            val nextMsgId = requireView().findViewById<View>(R.id._reject).tag
            if (TextUtils.isEmpty(nextMsgId.toString())) {
                _mActivity.finish()
            } else {
                loadWebContent()
            }
        }
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        intentFilter = IntentFilter()
        intentFilter!!.addAction("com_velmebex_express_web_message_btn")
        mNextButtonReceiver = NextButtonRefrashReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _mActivity.registerReceiver(mNextButtonReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            _mActivity.registerReceiver(mNextButtonReceiver, intentFilter)
        }
    }

    /**
     * The default footer text is set first, and must_submit == 1 then replaces it with a non-empty
     * foot_text and locks the button.
     */
    override fun onPageEndCall(l: Int, t: Int, oldl: Int, oldt: Int) {
        val _accept = requireView().findViewById<TextView>(R.id._accept)
        _accept.text = footerText()
        if (webContentData?.must_submit == 1) {
            if (!TextUtils.isEmpty(webContentData?.foot_text)) {
                _accept.text = webContentData?.foot_text
            }
            _accept.isEnabled = false
        } else {
            _accept.isEnabled = true
        }
    }

    /**
     * The early return stops the chain once no id is left. If the service returns null,
     * updateWebContent is not called and the progress bar stays visible.
     */
    override fun loadWebContent() {
        val _reject = requireView().findViewById<View>(R.id._reject)
        if (TextUtils.isEmpty(_reject.tag.toString())) {
            return
        }
        requireView().findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        lifecycleScope.launchWhenCreated {
            MessageServiceImplHelper.messageService
                .loadMessageDetail(this@MessageWebViewFragment, _reject.tag.toString())?.let {
                updateWebContent(it)
            }
        }
    }

    /**
     * Clearing must_submit keeps later calls to onPageEndCall and resetWebViewHeight from
     * disabling the button again.
     */
    override fun setNextButtonEnabled() {
        webContentData?.must_submit = 0
        val _accept = view?.findViewById<TextView>(R.id._accept)
        _accept?.text = footerText()
        _accept?.isEnabled = true
    }

    /**
     * Reports RESULT_OK both as a fragment result and on the hosting activity before the default
     * back handling runs.
     */
    override fun onBackPressedSupport(): Boolean {
        setFragmentResult(Activity.RESULT_OK, null)
        _mActivity.setResult(Activity.RESULT_OK)
        return super.onBackPressedSupport()
    }

    /**
     * The data is stored before the view check, so footerText and the button logic read the new
     * category and next_msg_id even if the view is already gone.
     */
    private fun updateWebContent(webContentData: WebContentData) {
        this.webContentData = webContentData
        val root = view ?: return
        webContentData.top_text.takeIf { it.isNullOrEmpty().not() }?.let {
            titleText = it
        }
        root.findViewById<TextView>(R.id._title).text = webContentData.title
        root.findViewById<TextView>(R.id._time).text =
            webContentData.push_time.stampToDate()
        if (webContentData.must_submit == 1) {
            root.findViewById<TextView>(R.id._accept).apply {
                text = webContentData.foot_text.toString()
                isEnabled = false
            }
        }
        // The HTML is Base64-encoded and passed with the "base64" encoding, so characters such as
        // '#' or '%' in the content are not read as URL syntax.
        root.findViewById<ScrollWebView>(R.id.webView).loadData(
            Base64.encodeToString(webContentData.content!!.toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
            "text/html; charset=UTF-8",
            "base64"
        )
        // Replacing the tag with next_msg_id is what moves the chain forward for the next
        // finish-reading call.
        root.findViewById<View>(R.id._reject).tag =
            webContentData.next_msg_id
        root.findViewById<View>(R.id.progress_bar).visibility = View.GONE
    }

    override fun resetWebViewHeight() {
        val webView = view?.findViewById<ScrollWebView>(R.id.webView) ?: return
        // 缩小webview以适应内容
        webView.post {
            // This runs after layout via post and zooms out at most 11 times, stopping as soon as
            // no further zoom-out is possible.
            for (i in 0..10) {
                if (webView?.canZoomOut() == true) {
                    webView?.zoomOut()
                } else {
                    break
                }
            }
        }
        // The button logic below is skipped when no finished-reading text is configured.
        if (TextUtils.isEmpty(finishedReadingMessage)) return
        // 内容未超出webview高度时直接启用按钮,否则需读完才启用
        webView?.postDelayed({
            if (isDetached || _mActivity == null || _mActivity.isFinishing) {
                return@postDelayed
            }
            val btnNext = view?.findViewById<TextView>(R.id._accept) ?: return@postDelayed
            if (webContentData?.must_submit == 1) {
                btnNext.text = webContentData?.foot_text.toString()
                btnNext.isEnabled = false
                btnNext.visibility = View.VISIBLE
                return@postDelayed
            }
            // Content 800 px tall in a 1000 px view enables the button with footerText; content
            // 1500 px tall disables it and shows toFinishReadingMessage until reading finishes.
            if (webView?.computHeight()!! <= webView.height) {
                btnNext.text = footerText()
                btnNext.isEnabled = true
            } else {
                btnNext.isEnabled = false
                btnNext.text = toFinishReadingMessage
            }
            btnNext.visibility = View.VISIBLE
        }, 50)
    }

    private fun footerText(): String {
        // Categories "0" and "33" always use foot_text. Any other category shows closeText when
        // next_msg_id is empty and next_tips when it is not.
        if (webContentData?.category == "0" || webContentData?.category == "33") {
            return webContentData?.foot_text ?: ""
        }
        return if (TextUtils.isEmpty(webContentData?.next_msg_id)
        ) getString(R.string.closeText) else getString(R.string.next_tips)
    }

    private var mNextButtonReceiver: NextButtonRefrashReceiver? = null
    private var intentFilter: IntentFilter? = null

    override fun onDestroy() {
        _mActivity.unregisterReceiver(mNextButtonReceiver)
        super.onDestroy()
    }

    /**
     * The intent is ignored; any broadcast with the registered action simply enables the button.
     */
    inner class NextButtonRefrashReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            setNextButtonEnabled()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_velmebex_message_web_layout
}
