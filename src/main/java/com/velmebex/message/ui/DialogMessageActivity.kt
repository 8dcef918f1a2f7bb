package com.velmebex.message.ui

import android.os.Bundle
import com.velmebex.core.activity.ShellActivity
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.message.R
import com.velmebex.message.ui.web.MessageWebViewFragment
import com.velmebex.message.ui.web.flashMessageWebFragment

/**
 * 必读消息页：下班打卡检查、登录后有未读必读消息时打开。
 * 须读到底才能点"下一条"，全部读完（没有下一条）后关闭；返回键不能跳过。
 * extras: message_id_key 消息id；message_last_exist 是否还有下一条（1 有，0 无）
 */
class DialogMessageActivity : ShellActivity() {

    /**
     * The message id is read from the message_id_key extra each time the root fragment is built. A
     * missing extra is passed on as a null id.
     */
    override fun setRootFragment(): ExpressFragment {
        return flashMessageWebFragment {
            arguments = Bundle().apply {
                putString(MessageWebViewFragment.KEY_MSG_ID, intent.getStringExtra("message_id_key"))
                putString(MessageWebViewFragment.KEY_MSG_TITLE, this@DialogMessageActivity.getString(R.string.messageTitle))
                putBoolean(MessageWebViewFragment.KEY_ZOOMABLE, true)
                putBoolean(MessageWebViewFragment.KEY_FINISH_READING_INTERFACE, true)
            }
        }
    }
}
