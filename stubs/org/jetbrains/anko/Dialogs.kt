// Stand-in for Anko (org.jetbrains.anko), which the Maven registry does not serve.
// It holds only the members the app calls: alert(...), selector(...), indeterminateProgressDialog(...).
@file:Suppress("DEPRECATION") // ProgressDialog, which is what indeterminateProgressDialog hands back
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

/** `alert(message, title) { ... }` and `alert(message = ..., title = ...) { ... }`. */
fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: AlertBuilder<AlertDialog>.() -> Unit
): AlertBuilder<AlertDialog> = AndroidAlertBuilder(this).apply {
    this.title = title
    this.message = message
    init()
}

/** `alert(R.string.x) { ... }`. */
fun Context.alert(messageResource: Int, init: AlertBuilder<AlertDialog>.() -> Unit): AlertBuilder<AlertDialog> =
    alert(getString(messageResource), null, init)

/** `alert { ... }`, and `alert(closure)` where the closure is an `(AlertBuilder<out DialogInterface>) -> Unit`. */
fun Context.alert(init: AlertBuilder<AlertDialog>.() -> Unit): AlertBuilder<AlertDialog> =
    AndroidAlertBuilder(this).apply(init)

/** Shows a list dialog; [onClick] gets the dialog and the index of the chosen item. */
fun Context.selector(title: CharSequence, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }
        .show()
}

/** Shows a spinning progress dialog with [message]; the caller dismisses it. */
fun Context.indeterminateProgressDialog(message: CharSequence): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = true
        setProgressStyle(ProgressDialog.STYLE_SPINNER)
        setMessage(message)
        show()
    }
