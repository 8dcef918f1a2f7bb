// Stand-in for Anko (org.jetbrains.anko), which the Maven registry does not serve.
// It holds only the members the app calls: the alert builder used inside `alert { ... }` blocks.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * What an `alert { ... }` block fills in. [build] makes the dialog, [show] makes and shows it.
 * The app's dialog closures take an `AlertBuilder<out DialogInterface>`, hence the type parameter.
 */
abstract class AlertBuilder<out D : DialogInterface> {
    abstract var message: CharSequence?
    abstract var customView: View?
    abstract var isCancelable: Boolean

    // Some blocks call the setters by name (`setCustomView(v)`, `setCancelable(false)`); these are
    // the same as assigning the properties (JVM names differ so they don't clash with the setters).
    @JvmName("assignCustomView")
    fun setCustomView(view: View) {
        customView = view
    }

    @JvmName("assignCancelable")
    fun setCancelable(value: Boolean) {
        isCancelable = value
    }

    abstract fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    abstract fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    abstract fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    abstract fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    abstract fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    abstract fun build(): D
    abstract fun show(): D
}

/** The builder behind `alert(...)`: a framework [AlertDialog], which is what the callers cast to. */
internal class AndroidAlertBuilder(private val ctx: Context) : AlertBuilder<AlertDialog>() {
    /**
     * Here these properties can be read back, unlike Anko's AndroidAlertBuilder, where reading one
     * throws because it has no getter.
     */
    var title: CharSequence? = null
    override var message: CharSequence? = null
    override var customView: View? = null
    override var isCancelable: Boolean = true
    private var positive: Pair<CharSequence, (DialogInterface) -> Unit>? = null
    private var negative: Pair<CharSequence, (DialogInterface) -> Unit>? = null
    private var cancelled: ((DialogInterface) -> Unit)? = null

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        positive = buttonText to onClicked
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        positiveButton(ctx.getString(buttonTextResource), onClicked)

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        negative = buttonText to onClicked
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        negativeButton(ctx.getString(buttonTextResource), onClicked)

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        cancelled = handler
    }

    override fun build(): AlertDialog {
        val builder = AlertDialog.Builder(ctx)
        title?.let { builder.setTitle(it) }
        message?.let { builder.setMessage(it) }
        customView?.let { builder.setView(it) }
        builder.setCancelable(isCancelable)
        positive?.let { (text, onClicked) -> builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) } }
        negative?.let { (text, onClicked) -> builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) } }
        cancelled?.let { handler -> builder.setOnCancelListener { dialog -> handler(dialog) } }
        return builder.create()
    }

    override fun show(): AlertDialog = build().apply { show() }
}
