/*
 * Text-change callback that accepts an Editable and does nothing with it.
 */
package com.velmebex.backyard.mileage

import android.text.Editable

internal object EndMileageChangeListener : Function1<Editable?, Unit> {
    override fun invoke(it: Editable?) {
    }
}
