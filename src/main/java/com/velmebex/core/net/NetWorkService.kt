/*
 * Builds Retrofit service proxies that share the OkHttp client from OKHttpWrapper and a Gson
 * converter. Each call builds a new Retrofit, and a null url falls back to fetchCallUrl().
 */
package com.velmebex.core.net

import com.velmebex.core.app.fetchCallUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetWorkService {

    @Deprecated("legacy implement", ReplaceWith("newInstance(url: String?)"))
    fun <T> newInstance(clazz: Class<T>, url: String?): T {
        return Retrofit.Builder()
            .baseUrl(url ?: fetchCallUrl())
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(clazz)
    }

    /**
     * Reified form: the service interface comes from T, so callers write newInstance<Service>(url)
     * with no Class argument.
     */
    inline fun <reified T> newInstance(url: String?): T {
        return Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build()
            .create(T::class.java)
    }
}
