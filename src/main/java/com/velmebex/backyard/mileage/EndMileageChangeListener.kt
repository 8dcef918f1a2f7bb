package com.velmebex.backyard.mileage

import android.text.Editable

internal object OdometerReportFragmentInitListenerClosure8 : Function1<Editable?, Unit> {
    override fun invoke(it: Editable?) {
    }
}
