/*
 * Receives media scan completion callbacks and ignores them; onScanCompleted has an empty body.
 */
package com.velmebex.backyard.mileage

import android.media.MediaScannerConnection
import android.net.Uri

internal object CancelledPhotoScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
