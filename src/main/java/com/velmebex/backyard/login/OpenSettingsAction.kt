/*
 * Dialog callback that dismisses the dialog first, then calls toSelfSetting on the fragment's
 * activity.
 */
package com.velmebex.backyard.login

import android.content.DialogInterface

import com.velmebex.backyard.extension.toSelfSetting

class OpenSettingsAction internal constructor(private val fragment: LoginFragment) :
    (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        fragment.requireActivity().toSelfSetting()
    }

}
