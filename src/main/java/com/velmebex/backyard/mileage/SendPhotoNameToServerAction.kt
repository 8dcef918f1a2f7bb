/*
 * Suspending action that completes an odometer clock-in or clock-out for OdometerReportFragment.
 * After the user confirms the reading, it checks the fragment's cached mile-info result. If the
 * server already holds both the photo and the kilometres for the current mileType, it punches
 * directly. Otherwise it uploads the local photo behind a loading dialog and submits the odometer
 * with the returned object key, or shows a network toast if the upload fails.
 */
package com.velmebex.backyard.mileage

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.image.AsyncUploadImage
import com.velmebex.core.image.OssFileData
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SendPhotoNameToServerAction(
    private val fragment: OdometerReportFragment,
    private val odometer: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!fragment.showConfirmDialog(odometer)) {
            return
        }
        // Turns the callback chain into a Boolean, and a missing cached result resumes false. For
        // example, CLOCK_OUT with non-empty end_img and end_kilometres resumes true.
        val success: Boolean = suspendCoroutine { continuation: Continuation<Boolean> ->
            fragment.mOdometerViewModel.getMileInfoResult.value?.peekContent()?.let { result ->
                result.onSuccess { _, _, mileData ->
                    continuation.resume(fragment.mileType == OdometerReportFragment.CLOCK_IN && !mileData.start_img.isNullOrEmpty() && !mileData.start_kilometres.isNullOrEmpty() || fragment.mileType == OdometerReportFragment.CLOCK_OUT && !mileData.end_img.isNullOrEmpty() && !mileData.end_kilometres.isNullOrEmpty())
                }.onFail { code, msg ->
                    continuation.resume(false)
                }.onError {
                    continuation.resume(false)
                }
            } ?: continuation.resume(false)
        }

        // 服务器上已有照片和公里数，直接打点
        if (success) {
            fragment.punch()
            return
        }
        if (!fragment.loadingDialog.isShowing) {
            fragment.loadingDialog.show()
        }
        // Requires mLocalFileData to be set. pair.second is then used as non-null whenever
        // pair.first is true.
        val pair: Pair<Boolean, OssFileData?> =
            AsyncUploadImage.asyncSingleUpload(fragment._mActivity, fragment.lifecycleScope, fragment.mLocalFileData!!, fetchCallUrl(urlType = "php"), "miles/upload")
        fragment.loadingDialog.dismiss()
        if (pair.first) {
            fragment.toSubmitOdometer(pair.second!!.object_key)
        } else {
            Toast.makeText(fragment.requireActivity(), R.string.network_is_unreachable, Toast.LENGTH_LONG).show();
        }
    }
}
