/*
 * Uploads a single path for the multiple-upload library, using the fixed endpoint, key, signature,
 * bucket, object key and date from ossInfo. Unlike the batch uploader, it reads and sets no
 * per-file state, so every call uploads again.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.alibaba.sdk.android.oss.ClientException
import com.velmebex.tools.images.toUploadFile
import com.lzx.multiple.upload.UploadCallback
import com.lzx.multiple.upload.UploadInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SingleFileUploader(
    val localFileData: LocalFileData,
    val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val context: Context,
    val ossInfo: OssFileData
) : UploadInterface {
    override fun uploadFile(path: String, params: HashMap<String, Any>, callback: UploadCallback) {
        lifecycleCoroutineScope.launchWhenCreated {
            // onUploadStart is called inside the coroutine, so it is not reported until the
            // lifecycle reaches CREATED.
            callback.onUploadStart()
            try {
                // toUploadFile runs on the IO dispatcher, and its result comes back to the
                // lifecycle scope before any callback is invoked.
                val result = withContext(Dispatchers.IO) {
                    toUploadFile(
                        context,
                        ossInfo.endpoint,
                        ossInfo.access_key_id,
                        ossInfo.signature,
                        ossInfo.bucket_name,
                        ossInfo.object_key,
                        path,
                        ossInfo.date,
                        true
                    )
                }

                // Any status other than 200, or a null result, goes to onUploadFail, with -1 used
                // when there is no status code.
                when (result?.statusCode == 200) {
                    true -> {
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
                // A ClientException reports code -1 with the exception's message; other exceptions
                // are not caught here.
                callback.onUploadFail(
                    -1,
                    e.message
                )
            }

        }
    }

}
