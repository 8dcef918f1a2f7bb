package com.velmebex.tools.images

import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException

/**
 * One client is shared by all uploads and is created on the first upload.
 */
private val ossClient by lazy { OkHttpClient() }

/**
 * OSS 上传结果
 */
data class UploadFileResult(val statusCode: Int)

/**
 * 按服务端预签名信息把本地文件 PUT 到 OSS
 * endpoint 不带协议时按 bucket 域名访问（https 决定协议），带协议时按路径访问
 */
@Throws(ClientException::class)
fun toUploadFile(
    context: Context,
    endpoint: String,
    accessKeyId: String,
    signature: String,
    bucketName: String,
    objectKey: String,
    path: String,
    date: String,
    https: Boolean
): UploadFileResult {
    val url = if (endpoint.contains("://")) {
        "${endpoint.trimEnd('/')}/$bucketName/$objectKey"
    } else {
        "${if (https) "https" else "http"}://$bucketName.$endpoint/$objectKey"
    }
    val request = Request.Builder()
        .url(url)
        .header("Date", date)
        .header("Authorization", "OSS $accessKeyId:$signature")
        .put(File(path).asRequestBody("image/jpeg".toMediaTypeOrNull()))
        .build()
    try {
        // Any HTTP status, including error codes, is returned as statusCode. Only I/O failures
        // become ClientException.
        ossClient.newCall(request).execute().use { return UploadFileResult(it.code) }
    } catch (e: IOException) {
        throw ClientException(e.message, e)
    }
}
