/*
 * Replays requests saved by RequestIO through the shared OkHttp client and deletes each file after
 * a successful response. Non-2xx responses leave the file for a later run, and an exception stops
 * the run with false.
 */
package com.velmebex.core.net

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.encodeUtf8
import java.io.IOException

class OfflineRequestProcessor {
    companion object {
        const val REQUEST_ID = "request_id"
    }

    /**
     * @param requestId : the request id.process all requests if id is null
     */
    @Synchronized
    @Throws(IOException::class)
    fun process(requestId: String?): Boolean {
        // Null means no stored files matched, which counts as success.
        val requests: List<OfflineRequestData>? = RequestIO.instance().deSerializeRequests(requestId)
        if (requests == null) {
            return true
        }
        for (offlineRequest in requests) {
            // GET is rebuilt without a body because OkHttp rejects one there; other methods get an
            // empty body when none was saved, since OkHttp requires one for POST and similar.
            val body: RequestBody? = if (offlineRequest.request.method == "GET") {
                null
            } else {
                if (offlineRequest.body == null) {
                    RequestBody.create(null, byteArrayOf())
                } else {
                    offlineRequest.body.content.encodeUtf8().toRequestBody(offlineRequest.body.contentType.toMediaTypeOrNull())
                }
            }
            // The replay copy has supportOffline(false) set before it is sent.
            val request: Request =
                offlineRequest.request.newBuilder()
                    .supportOffline(false)
                    .method(offlineRequest.request.method, body)
                    .build()
            try {
                OKHttpWrapper.getClientInstance()
                    .newCall(request)
                    .execute()
                    .use {
                        val f = offlineRequest.file
                        if (it.isSuccessful && f != null && f.exists()) {
                            f.delete()
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                // Requests after the failing one are not tried in this run.
                return false
            }
        }


        return true
    }
}
