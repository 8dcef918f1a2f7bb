// Stand-in for Anko's support-fragment helpers (org.jetbrains.anko.support.v4), which the Maven
// registry does not serve. It holds only the members the app calls, on androidx Fragments.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.uiThread

/** `alert { ... }` inside a fragment: the dialog belongs to the fragment's activity. */
fun Fragment.alert(init: AlertBuilder<AlertDialog>.() -> Unit): AlertBuilder<AlertDialog> =
    requireActivity().alert(init)

/** Starts activity [T] with [params] as intent extras. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** Starts activity [T] for a result delivered to this fragment's onActivityResult. */
@Suppress("DEPRECATION")
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

/** A long toast of a string resource; nothing when the fragment is no longer attached. */
fun Fragment.longToast(message: Int) {
    val ctx = context ?: return
    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
}

/** Runs [f] on the main thread with the fragment, unless it is gone, detached or has no activity. */
fun <T : Fragment> AnkoAsyncContext<T>.supportFragmentUiThread(f: (T) -> Unit) {
    // Here detachment and the activity are checked when f is due to run, whereas Anko checks them
    // before posting.
    uiThread { fragment ->
        if (!fragment.isDetached && fragment.activity != null) f(fragment)
    }
}
