/*
 * Builds the ScanLoginService Retrofit proxy from the shared OkHttp client, Gson conversion and
 * the base URL from fetchCallUrl.
 */
package com.velmebex.express.scanlogin.data

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 二维码登录client
 */
internal object ScanLoginServiceCreator : () -> ScanLoginService {
    /**
     * Each call builds a new Retrofit instance and reads fetchCallUrl() at that moment.
     */
    override fun invoke(): ScanLoginService {
        return Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(fetchCallUrl())
            .build()
            .create(ScanLoginService::class.java)
    }
}
