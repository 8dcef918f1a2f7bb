/*
 * Uploads local image files to OSS from suspend functions. Each entry point first gets OSS upload
 * info, either reusing info already stored on a LocalFileData or fetching it through an
 * OssDataService built on the shared OkHttp client. It then passes the file paths to
 * MultipleUpload together with an uploader and a result observer. The single-file path keeps a
 * copy of the fetched info on the LocalFileData, while the multi-file path gathers info into an
 * AtomicReference that OssInfoAssignTask works on before uploading. Both upload steps wrap the
 * callback-based MultipleUpload in suspendCancellableCoroutine, and each public call returns a
 * Pair of a success flag and the OSS info.
 */
package com.velmebex.core.image

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.image.service.OssDataService
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.extensions.singleResult
import com.lzx.multiple.MultipleUpload
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 类功能描述
 * 图片上传类
 */
object AsyncUploadImage {

    /**
     * 单文件上传
     * localFileData 本地文件数据
     * host 请求地址，默认使用fetchCallUrl
     * url 请求,拿oss信息的
     */
    suspend fun asyncSingleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileData: LocalFileData,
        host: String?,
        url: String
    ): Pair<Boolean, OssFileData?> {
        var ossFileData: OssFileData? = null
        // Stored info with state 0 counts as already uploaded and is returned without any network
        // call; with any other state the stored info is reused and only the upload is repeated.
        if (localFileData.ossFileData != null) {
            if (localFileData.state == 0) {
                return Pair(true, localFileData.ossFileData)
            } else {
                ossFileData = localFileData.ossFileData!!
            }
        } else {
            // The file is checked only when info must be fetched, so a missing file fails before
            // any request is made.
            if (!File(localFileData.path).exists()) {
                return Pair(false, null)
            }
            // A new Retrofit instance is built on every call, and the base URL falls back to
            // fetchCallUrl() when host is null.
            val getOssInfoService: OssDataService = Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(host ?: fetchCallUrl())
                .build()
                .create(OssDataService::class.java)
            val dataCall = getOssInfoService.getPhotoOssPre(
                url,
                localFileData.file_name
            )
            val result =
                dataCall.singleResult()
            // Any non-success result ends the call with (false, null) and leaves localFileData
            // unchanged.
            if (result !is SingleResult.Success) {
                return Pair(false, null)
            }
            ossFileData = result.data
        }
        // ossFileData is non-null on both branches here; the stored copy lets a later call for the
        // same localFileData find its info without fetching it again.
        localFileData.ossFileData = ossFileData!!.copy()

        return singleUpload(context, lifecycleCoroutineScope, localFileData, ossFileData)
    }

    private suspend fun singleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileData: LocalFileData,
        ossInfo: OssFileData
    ): Pair<Boolean, OssFileData?> {
        // The coroutine resumes only through cont, which is handed to SingleUploadResultObserver,
        // so this call stays suspended until that observer resumes it or the coroutine is
        // cancelled.
        return suspendCancellableCoroutine { cont ->
            MultipleUpload.with()
                .load(localFileData.path)
                .setUploadImpl(
                    SingleFileUploader(
                        localFileData,
                        lifecycleCoroutineScope,
                        context,
                        ossInfo
                    )
                )
                .singleUploadObserver(
                    SingleUploadResultObserver(
                        cont,
                        localFileData,
                        lifecycleCoroutineScope,
                        context,
                        ossInfo
                    )
                )
                .upload()
        }
    }

    /**
     * 多文件上传
     * host 请求地址，默认使用fetchCallUrl
     * url 请求,拿oss信息的
     */
    suspend fun asyncMultipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String?,
        url: String
    ): Pair<Boolean, List<OssFileData>?> {
        // An empty list is reported as a failure rather than as an empty success.
        if (localFileDataList.isEmpty()) {
            return Pair(false, null)
        }

        localFileDataList.forEach {
            if (TextUtils.isEmpty(it.file_name)) {
                // A blank file_name is filled with the last segment of the path, so
                // /sdcard/a/b.jpg gives b.jpg, before any names are sent for OSS info.
                it.file_name = File(it.path).name
            }
        }

        //上传前回填的ossInfo
        var ossInfoList =
            localFileDataList.filter { it.ossFileData != null }.map {
                it.ossFileData!!
            }
        val ossInfoListRef = AtomicReference<List<OssFileData>?>()
        // When every entry already has info, the call returns at once only if all states are 0;
        // otherwise it goes on to upload with the stored info.
        if (ossInfoList.size == localFileDataList.size) {

            if (localFileDataList.all { it.state == 0 }) {
                return Pair(true, ossInfoList)
            }
        } else {
            val getOssInfoService: OssDataService = Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(host ?: fetchCallUrl())
                .build()
                .create(OssDataService::class.java)
            // Only entries without info are requested, with their names joined by commas through
            // FileNameTransform; with three files of which one has info, two names are sent and
            // the list becomes the stored item followed by the returned items.
            val photosOssPre =
                getOssInfoService.getPhotosOssPre(
                    url,
                    localFileDataList.filter { it.ossFileData == null }
                        .joinToString(",", transform = FileNameTransform))
            val result =
                photosOssPre.singleResult()
            if (result !is SingleResult.Success) {
                return Pair(false, null)
            }
            ossInfoList = ossInfoList + result.data!!
        }

        ossInfoListRef.set(ossInfoList)
        // OssInfoAssignTask runs as the withContext block on Dispatchers.Default with the shared
        // reference, and the list is read back from ossInfoListRef afterwards, so whatever the
        // task leaves there is what gets uploaded.
        withContext(
            Dispatchers.Default,
            OssInfoAssignTask(ossInfoListRef, localFileDataList)
        )
        // One file with exactly one info item goes through singleUpload, and its result is wrapped
        // in a one-item list to fit the return type; a null result stays null.
        if (localFileDataList.size == 1 && ossInfoListRef.get()!!.size == 1) {
            val localFileData = localFileDataList[0]
            val ossInfo = ossInfoListRef.get()!![0]

            val singleUpload = singleUpload(context, lifecycleCoroutineScope, localFileData, ossInfo)
            return Pair(singleUpload.first, singleUpload.second?.let { listOf(it) })
        }

        return multipleUpload(
            context,
            lifecycleCoroutineScope,
            localFileDataList,
            ossInfoListRef.get()!!
        )
    }

    private suspend fun multipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        ossInfoList: List<OssFileData>
    ): Pair<Boolean, List<OssFileData>?> {

        // This is the same bridge as singleUpload: all paths are loaded in list order, and
        // MultipleUploadResultObserver holds cont.
        return suspendCancellableCoroutine { cont ->
            MultipleUpload.with()
                .load(localFileDataList.map { it.path }.toMutableList())
                .setUploadImpl(
                    MultipleFileUploader(
                        localFileDataList,
                        lifecycleCoroutineScope,
                        context,
                        ossInfoList
                    )
                )
                .multipleUploadObserver(
                    MultipleUploadResultObserver(
                        cont,
                        localFileDataList,
                        lifecycleCoroutineScope,
                        context,
                        ossInfoList
                    )
                )
                .upload()
        }
    }


}
