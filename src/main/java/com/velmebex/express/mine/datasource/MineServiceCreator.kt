/*
 * Builds a MineService Retrofit client on each invocation, using the OkHttp client from
 * OKHttpWrapper and Gson to convert JSON bodies.
 */
package com.velmebex.express.mine.datasource

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.express.mine.MineService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object MineServiceCreator : () -> MineService {

    override fun invoke(): MineService {
        // The base URL is the "php" call URL, or the default call URL when that is null.
        return Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(fetchCallUrl(urlType = "php") ?: fetchCallUrl())
            .build().create<MineService>(MineService::class.java)
    }
}
