/*
 * Uploads the local file at path using OSS credentials read from a shared AtomicReference when the
 * task runs, and returns the result of toUploadFile.
 */
package com.velmebex.core.image

import android.content.Context
import com.velmebex.tools.images.UploadFileResult
import com.velmebex.tools.images.toUploadFile
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class OssFileUploadTask(
    private val context     : Context,
    private val path        : String,
    private val ossInfo     : AtomicReference<OssFileData?>,
) : suspend (CoroutineScope) -> UploadFileResult? {
    override suspend fun invoke(scope: CoroutineScope): UploadFileResult? {
        // The reference must be set before invocation, or !! throws NullPointerException. It is
        // read once per call, so a later set affects only later runs.
        return ossInfo.get()!!.run {
            toUploadFile(
                context,
                endpoint,
                access_key_id,
                signature,
                bucket_name,
                object_key,
                path,
                date,
                true
            )
        }
    }
}
