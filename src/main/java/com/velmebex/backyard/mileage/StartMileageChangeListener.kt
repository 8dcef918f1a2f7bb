package com.velmebex.backyard.mileage

import android.text.Editable

internal object OdometerReportFragmentInitListenerClosure7 : Function1<Editable?, Unit> {
    override fun invoke(it: Editable?) {
    }
}
