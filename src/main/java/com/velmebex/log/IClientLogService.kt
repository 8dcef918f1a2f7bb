/*
 * Declares the single Retrofit endpoint that ClientLogBiz calls. It POSTs a LogBody as the request
 * body, with fixed headers naming the log store and its endpoint.
 */
package com.velmebex.log

import com.velmebex.express.log.LogBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface IClientLogService {

    @POST("logstores/fex-sg-by/track")
    @Headers(
        "logstoreName:fex-sg-by",
        "endpoint:ap-southeast-1.log.aliyuncs.com",
        "x-log-apiversion:0.6.0",
        "x-log-bodyrawsize:1234",
    )
    fun uploadLog(@Body logBody : LogBody) : Call<Any>
}
