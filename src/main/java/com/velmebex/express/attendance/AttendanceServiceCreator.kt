/*
 * Builds the Retrofit-backed AttendanceService, using the shared OKHttpWrapper client, Gson
 * conversion and a base URL taken from app config.
 */
package com.velmebex.express.attendance

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object AttendanceServiceCreator : () -> AttendanceService {
    /**
     * Each call builds a new Retrofit instance and service proxy, because nothing is cached in
     * this object.
     */
    override fun invoke(): AttendanceService {
        val url = ApplicationHolder.appConfig().getAppHostUrl(true, "php")
        return Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build().create(AttendanceService::class.java)
    }
}
