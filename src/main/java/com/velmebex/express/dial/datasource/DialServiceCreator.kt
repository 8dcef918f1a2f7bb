/*
 * Callable object that builds a DialService: each invoke creates a new Retrofit instance with
 * OKHttpWrapper's client, a Gson converter and a resolved base URL.
 */
package com.velmebex.express.dial.datasource

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.express.dial.DialService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object DialServiceCreator : () -> DialService {
    override fun invoke(): DialService {
        // Preferred base URL; if it is null, the no-argument fetchCallUrl() result is used
        // instead.
        val url: String? = fetchCallUrl(true, "php")

        return Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url ?: fetchCallUrl())
                .build()
                .create(DialService::class.java)
    }
}
