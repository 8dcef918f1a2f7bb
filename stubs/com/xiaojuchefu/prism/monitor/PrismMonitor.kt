// Stand-in for DiDi Prism's PrismMonitor (com.xiaojuchefu.prism.monitor), which the registry does not serve:
// the monitor the app registers listeners with. After init(app) and start() it reports the app's page and
// foreground/background changes (from the activity lifecycle) to every listener; post() hands any other
// event (e.g. one a test makes) to the listeners the same way. Touch tracking of the real SDK is left out.
package com.xiaojuchefu.prism.monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.xiaojuchefu.prism.monitor.model.EventData
import java.util.concurrent.CopyOnWriteArrayList

class PrismMonitor private constructor() {

    interface OnPrismMonitorListener {
        fun onEvent(eventData: EventData?)
    }

    private val listeners = CopyOnWriteArrayList<OnPrismMonitorListener>()
    private var application: Application? = null
    private var startedActivities = 0

    var isMonitoring = false
        private set

    fun init(application: Application) {
        if (this.application != null) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) post(EventData(EventData.FOREGROUND))
            }

            override fun onActivityResumed(activity: Activity) {
                post(EventData(EventData.ACTIVITY_RESUME).apply { data["an"] = activity.javaClass.name })
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                if (--startedActivities == 0) post(EventData(EventData.BACKGROUND))
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun start() {
        isMonitoring = true
    }

    fun addOnPrismMonitorListener(listener: OnPrismMonitorListener) {
        listeners.addIfAbsent(listener)
    }

    /** Hands [eventData] to the listeners while monitoring. */
    fun post(eventData: EventData) {
        if (!isMonitoring) return
        listeners.forEach { it.onEvent(eventData) }
    }

    companion object {
        private val INSTANCE = PrismMonitor()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
