package com.velmebex.core.net

import com.velmebex.core.app.ConfigType
import com.velmebex.core.app.Configurator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 全局OkHttpClient，带上Configurator中配置的拦截器
 */
object OKHttpWrapper {
    private const val TIME_OUT = 60L
    private var client: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getClientInstance(): OkHttpClient {
        // The client is built once and cached, so interceptors configured after the first call are
        // never added.
        return client ?: OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .apply {
                // A missing or wrongly typed config entry adds no interceptors.
                interceptors(ConfigType.INTERCEPTOR).forEach { addInterceptor(it) }
                interceptors(ConfigType.NETWORKINTERCEPTOR).forEach { addNetworkInterceptor(it) }
            }
            .build()
            .also { client = it }
    }

    @Suppress("UNCHECKED_CAST")
    private fun interceptors(type: ConfigType): List<Interceptor> =
        Configurator.getInstance().expressConfig[type.name] as? List<Interceptor> ?: emptyList()
}
