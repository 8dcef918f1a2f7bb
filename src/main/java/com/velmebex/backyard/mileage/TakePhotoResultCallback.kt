package com.velmebex.backyard.mileage

import android.media.MediaScannerConnection
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.permission.ImageUploadHelper
import com.velmebex.log.ClientLogBiz

class TakePhotoResultCallback(val fragment: OdometerReportFragment) : ActivityResultCallback<Pair<Boolean, Uri?>> {
    override fun onActivityResult(result: Pair<Boolean, Uri?>) {
        if (!result.first) {
            ClientLogBiz.uploadLog("otometer: cancel take photo. uri:${result.second}")
            // Cancelled: remove the placeholder image and rescan so the gallery drops it
            result.second?.let { uri ->
                fragment.requireActivity().contentResolver.delete(uri, null, null)
                MediaScannerConnection.scanFile(
                    fragment.requireContext(),
                    arrayOf(uri.path),
                    arrayOf("image/jpeg", "image/png", "image/jpg"),
                    CancelledPhotoScanListener
                )
            }
            return
        }
        result.second?.let { uri ->
            fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                ImageUploadHelper.imageUri2File(uri, fragment.mCacheDir)?.run {
                    fragment.takePhotoResult(Uri.fromFile(this))
                }
            }
        }
    }
}
