// Stand-in for Anko (org.jetbrains.anko), which the Maven registry does not serve.
// It holds only the members the app calls: runOnUiThread, dip.
package org.jetbrains.anko

import android.content.Context

/** Runs [f] on the main thread (at once when already there). */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    onMainThread { f() }
}

/** [value] density-independent pixels in pixels, for this context's display. */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
