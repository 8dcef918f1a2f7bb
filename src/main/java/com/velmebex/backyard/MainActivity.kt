/*
 * Main screen activity whose root content is MainFragment. On creation it overlays a draggable
 * floating button that opens the dial screen, asks the user to enable notifications when they are
 * off, sends device reports, and handles push extras from the launching intent. Intents that
 * arrive later are handled the same way in onNewIntent. Push extras are read under the companion's
 * keys and acted on after an 800 ms delay: a scheme URI, a tab to select, or a web URL. Any
 * configuration change restarts the task at the login screen.
 */
package com.velmebex.backyard

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.ContentFrameLayout
import androidx.core.app.NotificationManagerCompat
import com.velmebex.backyard.dial.DialActivity
import com.velmebex.backyard.dial.HomeDialFragment
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.backyard.login.LoginFragment
import com.velmebex.backyard.notify.NotifyEnableDialogView
import com.velmebex.backyard.report.ReportManager
import com.velmebex.backyard.scheme.SchemeServiceImpl
import com.velmebex.backyard.ui.TabButton
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.web.FlashWebActivity
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

@AndroidEntryPoint(ShellActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun setRootFragment(): MainFragment {
        return MainFragment.newInstance()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealWithPush(intent)
    }

    /**
     * These are the keys of intent extras that dealWithPush reads.
     */
    companion object {
        const val PUSH_MEESAGE = "push_message"
        const val CHECK_TAB = "check_tab"
        val TAG = "MainActivity"
        const val URL = "url"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCallEntry()
        val areNotificationsEnabled =
            NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        if (!areNotificationsEnabled) {
            showNotifyEnableDialog()
        }
        // Posting to the decor view's queue makes push handling run after onCreate returns, not
        // during it.
        window.decorView.post {
            dealWithPush(intent)
        }
        ReportManager.reportApks()
        ReportManager.reportDeviceInfoLocation(this)

    }


    /**
     * 处理推送：打开 scheme、切换页签或打开网页。
     */
    private fun dealWithPush(pushIntent: Intent?) {
        // If pageContainer is not found, the safe call skips posting and the push is dropped. Both
        // runnables use the same 800 ms delay and are posted in order, so the scheme runs before
        // the tab switch or URL.
        findViewById<ContentFrameLayout>(R.id.pageContainer)?.postDelayed({
            // This return leaves only the lambda when there is no push_message extra.
            val push = pushIntent?.extras?.getString(PUSH_MEESAGE) ?: return@postDelayed
            val schemeServiceImpl = SchemeServiceImpl(this)
            schemeServiceImpl.process(Uri.parse(push))
        }, 800)


        findViewById<ContentFrameLayout>(R.id.pageContainer)?.postDelayed({
            pushIntent?.extras?.getString(CHECK_TAB)?.run {
                switchTab(this)
            }

            // One push may carry both a tab and a URL; both are acted on, tab first.
            pushIntent?.extras?.getString(URL)?.run {
                if (!TextUtils.isEmpty(this))
                    startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to this)
            }
        }, 800)
    }

    private fun switchTab(tab: String) {

        // Tab names other than these four are ignored. performClick lets each TabButton's own
        // click handling do the switch.
        when (tab) {
            "home" -> findViewById<TabButton>(R.id.menu_home).performClick()
            "mine" -> findViewById<TabButton>(R.id.menu_mine).performClick()
            "message" -> findViewById<TabButton>(R.id.menu_message).performClick()
            "approval" -> findViewById<TabButton>(R.id.menu_approval).performClick()
        }
    }

    /***
     * 推送弹窗提示
     */
    private fun showNotifyEnableDialog() {
        val enableDialogView = NotifyEnableDialogView(this)
        val dialog = AlertDialog.Builder(this, R.style.hint_dialog)
            .setView(enableDialogView)
            .show()
        enableDialogView.findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            dialog.dismiss()
        }
        enableDialogView.findViewById<Button>(R.id.enableNotify).setOnClickListener {
            dialog.dismiss()
            // Opens this package's app details settings page, where notifications can be turned
            // on.
            startActivity(
                Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts(
                        "package",
                        packageName, null
                    )
                )
            )
        }
        // The width is set after show(); for example, a 1080 px wide screen gives an 810 px
        // dialog.
        dialog?.window?.setLayout(resources.displayMetrics.widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        /**
         * 当系统语言改变的时候，退回登录页
         */
        val intent = Intent.makeRestartActivityTask(
            ComponentName(this, LoginActivity::class.java)
        )
        intent.putExtra("fragment_class_name", LoginFragment::class.java.canonicalName)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Adds the floating entry only when the content root is a FrameLayout, pinned to the bottom
     * end with 30 and 68 dp margins. Adding it after a post lets the layout exist first.
     */
    private fun addCallEntry() {
        findViewById<View>(android.R.id.content).run {
            if (this is FrameLayout) {
                post {
                    val homeMenuView = MainMenuView(this@MainActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.END or Gravity.BOTTOM
                            rightMargin = this@MainActivity.dip(30f)
                            bottomMargin = this@MainActivity.dip(68f)
                        }
                    }
                    addView(homeMenuView)
                    homeMenuView.setOnClickListener {

                        startActivity<DialActivity>(
                            "fragment_class_name" to HomeDialFragment::class.java.canonicalName
                        )
                    }
                    // Taps reach the click listener only through this touch listener's
                    // performClick, with a 10 px tap tolerance.
                    homeMenuView.setOnTouchListener(StackViewTouchListener(homeMenuView, 10))
                }
            }
        }
    }

    /**
     * Lets one view be both dragged and tapped. A gesture stays a tap until a move strays past
     * clickLimitValue on either axis; after that, the view follows the finger.
     */
    private inner class StackViewTouchListener(
        private val stackView: View,
        private val clickLimitValue: Int
    ) : OnTouchListener {
        private var isClickState: Boolean = false
        private var downX: Float = 0.toFloat()
        private var downY: Float = 0.toFloat()
        private var dX: Float = 0.toFloat()
        private var dY: Float = 0.toFloat()

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val X = event.rawX
            val Y = event.rawY

            when (event.action) {
                ACTION_DOWN -> {
                    this.isClickState = true
                    downX = X
                    downY = Y
                    // Stores the offset between the view's position and the finger, so dragging
                    // keeps the grab point under the finger.
                    dX = stackView.x - event.rawX
                    dY = stackView.y - event.rawY
                }
                ACTION_CANCEL, ACTION_UP -> {
                    // For example, with a limit of 10, lifting after a 4 px wobble clicks, but
                    // lifting after any 15 px move does not, because isClickState was cleared.
                    if (event.action == ACTION_UP && X - this.downX < this.clickLimitValue && this.isClickState) {
                        stackView.performClick()
                    }
                }
                ACTION_MOVE -> if (Math.abs(X - this.downX) < this.clickLimitValue
                    && Math.abs(Y - this.downY) < this.clickLimitValue
                    && this.isClickState
                ) {
                    this.isClickState = true
                } else {
                    // Once cleared, isClickState stays false until the next ACTION_DOWN, so every
                    // later move takes this branch and repositions the view.
                    this.isClickState = false
                    stackView.x = event.rawX + dX
                    stackView.y = event.rawY + dY
                }
                else -> return false
            }
            // Returning true consumes DOWN, MOVE, UP and CANCEL, so the view receives no separate
            // click from the framework.
            return true
        }
    }

}
