/*
 * Retrofit endpoint that posts a LogBody batch. The Void response means only the status code
 * matters.
 */
package com.velmebex.express.log

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PrismLogService {
    /**
     * Store and API headers are fixed at compile time here.
     */
    @Headers(
        "logstoreName:fex-sg-kit",
        "endpoint:ap-southeast-1.log.aliyuncs.com",
        "x-log-apiversion:0.6.0",
        "x-log-bodyrawsize:1234"
    )
    @POST("logstores/fex-sg-kit/track")
    fun uploadLog(
        @Body logBody: LogBody
    ): Call<Void>
}
