/*
 * Application subclass that loads an AppConfigInterface implementation named in manifest
 * meta-data, settles the server mode at startup, and tracks foreground state and the top activity
 * through lifecycle callbacks. In builds other than Online, each new activity whose content root
 * is a FrameLayout gets a draggable floating icon. Outside Training builds, tapping the icon lets
 * the user pick a server, stores the choice and restarts the process, so a Develop build reads it
 * back in onCreate. The companion holds the single instance and the mode string that serverMode
 * turns into an enum.
 */
package com.velmebex.core.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.multidex.MultiDexApplication

import com.velmebex.core.R
import com.velmebex.core.util.storage.ExpressPreference

import org.jetbrains.anko.selector

@SuppressLint("Registered")
open class ExpressApplication: MultiDexApplication(), ApplicationService {

    companion object {
        private const val APP_CONFIG_CLASS_NAME = "com.velmebex.express.core.AppConfigImpClass"
        /**
         * Set in onCreate; instance() throws NullPointerException if called before that.
         */
        var instance: ExpressApplication? = null
        // - 0 : 线上
        // - 1 : 开发环境
        // - 2 : 培训
        var SERVER_MODE = "0"

        fun instance(): ExpressApplication {
            return instance?:throw NullPointerException()
        }

        /**
         * Any string other than the three known codes falls back to ONLINE, so a stored "7" yields
         * ONLINE.
         */
        val serverMode: ServerMode
            get() = when(SERVER_MODE) {
                "0" -> ServerMode.ONLINE
                "1" -> ServerMode.DEVELOP
                "2" -> ServerMode.TRAINING
                else -> ServerMode.ONLINE
            }
    }

    var mTopActivity: Activity? = null
    /**
     * Number of started but not yet stopped activities; 0 means no activity is visible.
     */
    var count = 0

    override fun onCreate() {
        super.onCreate()
        // Must come before the first mConfig access, because the lazy loader reads meta-data
        // through instance and falls back to the default config class when instance is null.
        instance = this
        ApplicationHolder.init(this)
        ExpressPreference.injectContext(this)
        if (mConfig.getEnvType() === BuildEnvType.Develop) {
            // Only Develop builds restore the server picked through the floating icon; an empty
            // stored value keeps the current mode.
            SERVER_MODE = ExpressPreference.getCustomAppProfile("env").ifEmpty { SERVER_MODE }
        } else if (mConfig.getEnvType() === BuildEnvType.Training) {
            SERVER_MODE = "2"
        }
        // Runs after SERVER_MODE is settled, so the config sees the final mode.
        mConfig.config(this)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (mConfig.getEnvType() !== BuildEnvType.Online)
                    addDemoView(activity)
            }

            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStarted(activity: Activity?) {
                // A change from 0 to 1 means the first activity became visible, so the app came to
                // the front.
                if (count == 0) {
                    mConfig.onAppToFront(activity)
                }
                count++
            }

            override fun onActivityResumed(activity: Activity) {
                // Reported as topActivity.
                mTopActivity = activity
            }

            // Mirrors onActivityStarted: reaching 0 means no activity remains started.
            override fun onActivityStopped(activity: Activity?) {
                count--
                if (count == 0) {
                    // 将整个界面程序放至最后台
                    mConfig.onAppToBackend(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                Log.e("Tag", activity.toString())
            }

        })
    }

    fun addDemoView(activity: Activity?) {
        val root = activity?.findViewById<View>(android.R.id.content)
        // Only a FrameLayout root can place the icon by gravity and margins; other roots get no
        // icon.
        if (root !is FrameLayout) {
            return
        }

        // Posted so it runs after the content view is set; the tag check stops a second icon from
        // being added to the same root.
        root.post {
            if (root.findViewWithTag<View>(0x01000111) != null) return@post

            val stackView = ImageView(activity)
            stackView.setImageResource(when(mConfig.getEnvType()) {
                    BuildEnvType.Training -> R.drawable.train_help
                    else -> R.drawable.fragmentation_help
            })
            // At density 2, dp18 is 36 px: the icon is 72 px square, 108 px from the top and 36 px
            // from the end edge, and the touch threshold is 9 px.
            val dp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity!!.resources.displayMetrics).toInt()
            val params = FrameLayout.LayoutParams(dp18 * 2, dp18 * 2)
            params.gravity = Gravity.END
            params.topMargin = dp18 * 3
            params.rightMargin = dp18
            stackView.layoutParams = params
            stackView.tag = 0x01000111
            root.addView(stackView)
            stackView.setOnTouchListener(StackViewTouchListener(stackView, dp18 / 4))
            // Training builds get a draggable icon with no server picker.
            if (mConfig.getEnvType() === BuildEnvType.Training) {
                return@post
            }
            stackView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Menu index 0, 1 or 2 becomes the mode code directly; the asterisk marks the
                    // current one.
                    activity.selector("Please select a server",  listOf("Online ${if (SERVER_MODE == "0") "*" else ""}", "Development ${if (SERVER_MODE == "1") "*" else ""}", "Training ${if (SERVER_MODE == "2") "*" else ""}")) { _, i ->
                        SERVER_MODE = "${i}"
                        ExpressPreference.addCustomAppProfile("env", "${i}")
                        // Re-points the API host first; the relaunch intent and process kill then
                        // make the new mode take effect from a fresh onCreate.
                        Express.init(instance).withApiHost(mConfig.getAppHostUrl())
                        val intent = instance().packageManager.getLaunchIntentForPackage(instance().packageName)
                        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        instance().startActivity(intent)
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                }
            })
        }
    }
    /**
     * Drags the icon once the finger moves at least clickLimitValue px on either axis; otherwise
     * the gesture counts as a click.
     */
    private inner class StackViewTouchListener(private val stackView: View, private val clickLimitValue: Int): View.OnTouchListener {
        private var dX = 0f // delta X for screen move.
        private var dY = 0f // delta Y for screen move.
        private var downX = 0f
        private var downY = 0f
        private var isClickState = false
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val x = event.rawX
            val y = event.rawY
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isClickState = true
                    downX = x
                    downY = y
                    // Offset from the finger to the view's position, so during a drag the view
                    // keeps the same grip point instead of jumping under the finger.
                    dX =  stackView.x - event.rawX
                    dY =  stackView.y - event.rawY
                }
                MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP -> {
                    val moveX = x - downX
                    // Cancel never clicks; an up clicks only if no drag was detected.
                    if (event.action == MotionEvent.ACTION_UP && moveX < clickLimitValue && isClickState) {
                        stackView.performClick()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    var moveX = Math.abs(x - downX)
                    var moveY = Math.abs(y - downY)

                    if (moveX < clickLimitValue && moveY < clickLimitValue && isClickState) {
                        isClickState = true
                    } else {
                        // Once dragging starts, isClickState stays false until the next down, so
                        // moving back near the start point does not restore a click.
                        isClickState = false
                        stackView.x = event.rawX + dX
                        stackView.y = event.rawY + dY
                    }
                }
                else -> {
                    // Other actions are not consumed.
                    return false
                }
            }
            return true
        }
    }

    /**
     * Resolved on first access from onCreate; the class named in meta-data needs a public
     * no-argument constructor.
     */
    val mConfig: AppConfigInterface by lazy {
        var configClass = instance?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.let {
            it.metaData?.getString(APP_CONFIG_CLASS_NAME)
        }
        configClass = if (TextUtils.isEmpty(configClass)) {
            "com.velmebex.core.app.DefaultAppConfigImpl"
        } else {
            configClass
        }
        try {
            Class.forName(configClass!!).newInstance() as AppConfigInterface
        } catch (e: Exception) {
            // Any reflection failure, including one for the default class name, surfaces as this
            // error.
            throw RuntimeException("meta data '$APP_CONFIG_CLASS_NAME' is required in AndroidManifest.xml")
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, so this teardown does
        // not run on real devices.
        mConfig.unConfig(this)
    }

    override fun attachBaseContext(base: Context?) {
        // Gives preferences a context before onCreate runs; onCreate injects the application
        // again.
        ExpressPreference.injectContext(base)
        super.attachBaseContext(base)
    }

    override val appConfig: AppConfigInterface
        get() = mConfig

    override val topActivity: Activity?
        get() = mTopActivity
}
