package com.velmebex.express.message

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录应用是否在前台：有 Activity 处于 started 状态即为前台
 */
class Foreground private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities between onStart and onStop across the whole app.
     */
    private var startedCount = 0

    val isForeground: Boolean
        get() = startedCount > 0

    val isBackground: Boolean
        get() = !isForeground

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative, for example when a stop arrives for an
        // activity started before registration.
        if (startedCount > 0) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: Foreground? = null
        private var application: Application? = null

        // 每个 Application 一份计数（同一进程中换了 Application 时重新登记）
        fun init(app: Application): Foreground {
            // Reuses the instance only for the same Application. Another one gets a fresh counter
            // starting at zero and its own registration.
            return instance?.takeIf { application === app } ?: Foreground().also {
                instance = it
                application = app
                app.registerActivityLifecycleCallbacks(it)
            }
        }

        fun get(): Foreground {
            // Throws until init has run at least once.
            return instance ?: throw IllegalStateException("Foreground is not initialised, call init(app) first")
        }
    }
}
