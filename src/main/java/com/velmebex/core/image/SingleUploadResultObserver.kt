/*
 * Turns an upload observer's outcome into the result of a suspended call: invoking this registers
 * success and failure handlers, and each one records the result in the local file's state and
 * resumes the continuation.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.lzx.multiple.SingleUploadObserver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SingleUploadResultObserver constructor(
    private val cont: CancellableContinuation<Pair<Boolean, OssFileData>>,
    private val localFileData: LocalFileData,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val context: Context,
    private val ossInfo: OssFileData
) : (SingleUploadObserver) -> Unit {

    override fun invoke(observer: SingleUploadObserver) {
        // On success, state becomes 0 and the continuation resumes with true paired with ossInfo.
        observer.onSuccess { _, _, _ ->
            localFileData.state = 0
            cont.resume(true to ossInfo)
        }
        // On failure, state becomes 1, and the caller still receives ossInfo, flagged false.
        observer.onFailure { _, _, _ ->
            localFileData.state = 1
            cont.resume(false to ossInfo)
        }
    }

}
