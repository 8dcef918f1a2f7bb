/*
 * Uploads each file of a batch to object storage for the multiple-upload library, which calls
 * uploadFile once per path and waits on the UploadCallback for the outcome. Files whose entry in
 * localFileDataList has state 0 are skipped. The others run an upload on the IO dispatcher inside
 * the lifecycle scope, and their entry is set to state 0 on success, so a retried batch only sends
 * the files that have not yet succeeded.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.alibaba.sdk.android.oss.ClientException
import com.lzx.multiple.upload.UploadCallback
import com.lzx.multiple.upload.UploadInterface
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultipleFileUploader(val localFileDataList: List<LocalFileData>,
                              val lifecycleCoroutineScope: LifecycleCoroutineScope,
                              val context: Context,
                              val ossInfoList : List<OssFileData>) : UploadInterface {
    override fun uploadFile(path: String, params: HashMap<String, Any>, callback: UploadCallback) {
        callback.onUploadStart()
        // A file already uploaded successfully (state 0) is reported as done without uploading again
        if (localFileDataList.any { it.path == path && it.state == 0 }) {
            callback.onUploadSuccess(path)
            return
        }
        // The upload runs only while the lifecycle is at least CREATED, and the callbacks fire
        // later from this coroutine, so uploadFile returns before the result is known.
        lifecycleCoroutineScope.launchWhenCreated {
            // The path must appear in localFileDataList or first throws, and that entry's
            // ossFileData must be non-null.
            val curLocalFileData = localFileDataList.first { it.path == path }
            val ossInfo = AtomicReference<OssFileData?>(curLocalFileData.ossFileData!!)
            try {
                val result = withContext(
                    Dispatchers.IO,
                    OssFileUploadTask(
                        context,
                        path,
                        ossInfo
                    )
                )

                // Only status 200 counts as success; for example, a 403 reply gives
                // onUploadFail(403, ...), and a null result gives code -1.
                when (result?.statusCode == 200) {
                    true -> {
                        curLocalFileData.state = 0
                        callback.onUploadSuccess(path)
                    }
                    else -> {
                        callback.onUploadFail(
                            result?.statusCode ?: -1,
                            "upload fail"
                        )
                    }
                }

            } catch (e: ClientException) {
                // Only ClientException is turned into a failure callback here.
                callback.onUploadFail(
                    -1,
                    e.message
                )
            }
        }
    }

}
