/*
 * Builds a Retrofit proxy for interface T using the shared OkHttp client and Gson conversion, with
 * the base URL defaulting to fetchCallUrl().
 */
package com.velmebex.core.net

import com.velmebex.core.app.fetchCallUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

inline fun <reified T> newInterfaceService(url: String? = null): T {
    val retrofit = Retrofit.Builder()
        .client(OKHttpWrapper.getClientInstance())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(url ?: fetchCallUrl())
        .build()
    return retrofit.create(T::class.java)
}
