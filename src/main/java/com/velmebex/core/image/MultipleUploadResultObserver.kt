/*
 * Connects the library's batch-upload events to a suspended caller by resuming cont with whether
 * the whole batch succeeded and with ossInfoList.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.lzx.multiple.MultipleUploadObserver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MultipleUploadResultObserver(
    private val cont: CancellableContinuation<Pair<Boolean, List<OssFileData>>>,
    private val localFileDataList: List<LocalFileData>,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val context: Context,
    private val ossInfoList : List<OssFileData>

) : (MultipleUploadObserver) -> Unit {
    override fun invoke(observer: MultipleUploadObserver) {
        // The batch counts as successful only when successNum equals the number of files, so 3
        // files with 2 successes resumes with false.
        observer.onCompletion { successNum, failNum, errorNum ->
            cont.resume(Pair(successNum == localFileDataList.size, ossInfoList))

        }
        observer.onFailure { catchIndex, msg ->
            // Mark the failed file so it is uploaded again next time
            localFileDataList[catchIndex].state = 1
            cont.resume(Pair(false, ossInfoList))
        }
    }
}
