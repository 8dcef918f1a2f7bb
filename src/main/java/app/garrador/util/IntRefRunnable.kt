/*
 * Runnable that passes the IntRef's value, read at run time, to action.
 */
package app.garrador.util

import kotlin.jvm.internal.Ref

class IntRefRunnable(
    val action: (Int) -> Unit,
    val value: Ref.IntRef
) : Runnable {

    override fun run() {
        action(value.element)
    }
}
