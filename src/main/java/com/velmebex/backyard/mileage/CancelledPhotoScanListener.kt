package com.velmebex.backyard.mileage

import android.media.MediaScannerConnection
import android.net.Uri

internal object OdometerReportFragmentMTakePictureLauncherClosure1x1x1 : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
