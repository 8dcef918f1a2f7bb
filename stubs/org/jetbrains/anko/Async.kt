// Stand-in for Anko (org.jetbrains.anko), which the Maven registry does not serve.
// It holds only the members the app calls: doAsync, AnkoAsyncContext, uiThread, activityUiThread.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The receiver of a `doAsync` task: a weak reference to what the task was started on. */
class AnkoAsyncContext<T>(internal val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-async").apply { isDaemon = true }
}

internal val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

internal fun onMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** Runs [task] on a background thread; a throwable it raises goes to [exceptionHandler] (on that thread). */
fun <T> T.doAsync(exceptionHandler: (Throwable) -> Unit, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler(t)
        }
    })
}

/** Runs [f] on the main thread with the receiver, unless the receiver has been collected. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    // In this stub it returns nothing, unlike Anko's uiThread, which returns false when the
    // receiver has been collected.
    val receiver = weakRef.get() ?: return
    onMainThread { f(receiver) }
}

/** Runs [f] on the main thread with the activity, unless it is gone or finishing. */
fun <T : Activity> AnkoAsyncContext<T>.activityUiThread(f: (T) -> Unit) {
    val activity = weakRef.get() ?: return
    if (activity.isFinishing) return
    onMainThread { if (!activity.isFinishing) f(activity) }
}
