/*
 * Dialog callback that calls toStepTime on the fragment without dismissing the dialog.
 */
package com.velmebex.backyard.login

import android.content.DialogInterface

class ToStepTimeListener internal constructor(
    private val fragment: LoginFragment
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        fragment.toStepTime()
    }
}
