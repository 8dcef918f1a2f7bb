/*
 * Sends a push token to the backend for the current user, together with the deviceType chosen by
 * the calling service.
 */
package com.velmebex.express.message

import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.push.PushService
import com.velmebex.express.push.TokenRequestBody
import com.velmebex.express.user.UserDataServiceFileImpl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MessageTokenRegister {
    companion object {
        fun sendRegistrationToServer(token: String, deviceType: Int) {
            // Without stored user info the token is dropped, not queued.
            val info = UserDataServiceFileImpl.getInstance().getUserInfo()
            if (info != null) {
                // GlobalScope keeps the request off the calling thread and unbound to any
                // lifecycle. A new Retrofit client is built for every call, using the value of
                // fetchCallUrl() at that moment as its base URL, and the response is not used.
                GlobalScope.launch {
                    Retrofit.Builder()
                            .client(OKHttpWrapper.getClientInstance())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(fetchCallUrl())
                            .build()
                            .create(PushService::class.java)
                            .updateToken(TokenRequestBody(token, info.tid, deviceType)).awaitFlashResponse()
                }
            }
        }
    }
}
