package com.velmebex.backyard.mileage

import android.text.Editable

internal object StartMileageChangeListener : Function1<Editable?, Unit> {
    override fun invoke(it: Editable?) {
    }
}
