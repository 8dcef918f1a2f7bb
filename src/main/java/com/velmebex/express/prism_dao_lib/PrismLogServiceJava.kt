/*
 * Retrofit interface with one POST to a log-store endpoint. Its absolute URL overrides any base
 * URL, and the fixed headers go with every call.
 */
package com.velmebex.express.prism_dao_lib

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.Headers
import retrofit2.http.POST

interface PrismLogServiceJava {
    @Headers(
            "logstoreName:fex-sg-kit",
            "endpoint:ap-southeast-1.log.aliyuncs.com",
            "x-log-apiversion:0.6.0",
            "x-log-bodyrawsize:1234")
    @POST("https://log-client.example/logstores/fex-sg-kit/track")
    fun uploadLog(): Call<ResponseData<Any>>
}
