/*
 * Recovers from an expired session reported by the network layer. handle makes callers take turns
 * on a mutex, and the first one re-logs in with the stored tid and sessionid, trying up to three
 * times. Every request that queued meanwhile reuses that cached outcome. On success the new user
 * data is saved and the request is retried; on failure the app goes to login and the request is
 * intercepted. The cached result is cleared when the waiting count returns to zero, so a later
 * expiry triggers a fresh relogin.
 */
package com.velmebex.express.core

import android.util.Log
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.login.LoginBiz
import com.velmebex.express.login.LoginService
import com.velmebex.express.login.data.ReLoginRequestBody
import com.velmebex.express.login.data.UserData
import com.velmebex.express.point.AnalysisUtil
import com.velmebex.express.user.UserDataServiceFileImpl
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Session 超时处理
 */
object SessionTimeoutHandler : SpecifiedNetHandler {

    override val handleCode: Int
        get() = 100112           // 当业务层返回 code=100112，我们就认为这是 session 过期。

    override val codeType: CodeType
        get() = CodeType.NET

    private suspend fun swapSession(request: Request): Boolean {
        // Requests that queued behind the mutex reuse the first caller's result instead of calling
        // relogin again.
        if (sessionUpdatedSuccess != null) return sessionUpdatedSuccess!!
        var failTimes = 0
        val userInfo = UserDataServiceFileImpl.getInstance().getUserInfo()
        do {
            // With no stored user info every attempt counts as a failure, so all three attempts
            // are spent and login is shown.
            val isSuccess = userInfo?.let { swapUserSession(it) } == true
            if (isSuccess) break // do… while，注意先走一次，成功退出
            failTimes++
        } while (failTimes < 3)

        return if (failTimes >= 3) { // 始终未成功，调用退出登录
            sessionUpdatedSuccess = false
            LoginBiz.toLogin()
            false
        } else {
            // For example, failing twice and then succeeding leaves failTimes at 2, so this branch
            // returns true.
            sessionUpdatedSuccess = true
            true
        }
    }



    /**
     * Returns true only when the response code equals CODE_SUCCESS; error responses, IO errors and
     * other throwables are logged and give false.
     */
    private suspend fun swapUserSession(loginData: UserData): Boolean {
        try {
            val response = Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(fetchCallUrl())
                .build()
                .create(LoginService::class.java)
                .relogin(
                    ReLoginRequestBody(loginData.tid, loginData.sessionid)
                ).awaitFlashResponse()
            if (response?.code == CODE_SUCCESS) { //session重换成功
                reloginSuccess(response.data)
                return true
            }
        } catch (e: FlashErrorResponse) {
            Log.e("SessionTimeoutHandler", e.message ?: "swapUser session fail")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e("SessionTimeoutHandler", e.message ?: "swapUser session fail")
            e.printStackTrace()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation stops the handler instead of being caught
            // below as a failed attempt.
            throw e
        } catch (e: Throwable) {
            Log.e("SessionTimeoutHandler", e.message ?: "swapUser session fail")
            e.printStackTrace()
        }
        return false
    }

    // 重换 session 的结果
    private var sessionUpdatedSuccess: Boolean? = null
    fun clearData() {
        sessionUpdatedSuccess = null
    }
    // 重换 session 成功后执行的另外一系列操作
    private fun reloginSuccess(userData: UserData?) {
        UserDataServiceFileImpl.getInstance().saveUserInfo(userData)
        AnalysisUtil.sendRegistrationToServer()
    }

    private val mutex = Mutex()

    // 正在等待换 session 结果的请求数；都处理完后清掉结果，之后再过期会重新换
    private val waiting = AtomicInteger()

    override suspend fun handle(
        code: Int,
        message: String?,
        data: Any?,
        request: Request
    ): HandleType {
        val path = request.url.toUrl().path
        // Requests whose path contains device_relogin are intercepted directly rather than
        // starting another session swap.
        if (path.contains("device_relogin")) {
            return HandleType.INTERCEPT
        }
        // Counted before waiting on the lock so the cached result is not cleared while other
        // requests still queue for it.
        waiting.incrementAndGet()
        try {
            return mutex.withLock {
                val handleState = swapSession(request)
                if (handleState) HandleType.RETRY else HandleType.INTERCEPT
            }
        } finally {
            // The last request to finish clears the cached result.
            if (waiting.decrementAndGet() == 0) clearData()
        }
    }
}
