/*
 * Builds a DownService from a new Retrofit instance on every invoke, using the shared OkHttp
 * client and Gson conversion.
 */
package com.velmebex.express.down

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object DownServiceCreator : () -> DownService {
    override fun invoke(): DownService {
        return Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl((fetchCallUrl(true, "php") ?: fetchCallUrl()))
                .build()
            .create(DownService::class.java)
    }
}
