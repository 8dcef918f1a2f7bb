/*
 * Declares the Retrofit endpoint that returns the app download list as an unexecuted Call of
 * ResponseData.
 */
package com.velmebex.express.down

import com.velmebex.core.net.ResponseData
import com.velmebex.express.down.data.DownLoad

import retrofit2.Call
import retrofit2.http.GET

/**
 * 下载地址
 */
interface DownService {

    @GET("appdownload/list")
    fun appDownload(): Call<ResponseData<List<DownLoad>>>

}
