/*
 * Click handler that calls toStepTime, then dismisses whatever dialog the Ref holds at click time;
 * a still-null Ref skips the dismissal.
 */
package com.velmebex.backyard.login

import android.content.DialogInterface
import android.view.View

import kotlin.jvm.internal.Ref

class StepTimeDismissAction internal constructor(
    private val fragment: LoginFragment,
    private val dialog: Ref.ObjectRef<DialogInterface>
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.toStepTime()
        dialog.element?.dismiss()
    }
}
