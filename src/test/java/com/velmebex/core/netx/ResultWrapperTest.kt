package com.velmebex.core.netx

import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.extensions.singleResult
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApp::class)
class ResultWrapperTest {
    interface Api {
        @GET("thing")
        fun thing(): Call<ResponseData<String>>
    }

    /**
     * Started in setUp, not on construction, so a test can still shut it down and keep its
     * address.
     */
    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication() as NetTestApp

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.shutdown()

    /**
     * The URL is a parameter so a test can reuse an address after the server is gone.
     */
    private fun api(url: String = server.url("/").toString()): Api = Retrofit.Builder()
        .baseUrl(url)
        .client(OKHttpWrapper.getClientInstance())
        .callbackExecutor { it.run() }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)

    private fun reply(status: Int, code: Int, message: String, data: String = "null") =
        server.enqueue(MockResponse().setResponseCode(status).setBody("""{"code":$code,"message":"$message","data":$data}"""))

    @Test
    fun successCarriesTheData() {
        reply(200, 1, "ok", "\"hello\"")
        val result = runBlocking { api().thing().singleResult() }
        // Success keeps the envelope's code and message along with the data.
        assertEquals(SingleResult.Success(1, "ok", "hello"), result)
    }

    @Test
    fun failCodesCarryTheServersMessage() {
        reply(200, 100, "not allowed")
        assertEquals(SingleResult.Fail(100, "not allowed", null), runBlocking { api().thing().singleResult() })
        // The fail message is also toasted.
        assertEquals("not allowed", ShadowToast.getTextOfLatestToast())
        // an error status: the envelope in the error body is read, not lost
        reply(400, 102411, "Wrong account or password")
        assertEquals(SingleResult.Fail(102411, "Wrong account or password", null), runBlocking { api().thing().singleResult() })
    }

    @Test
    fun bizHandlerIsToldButTheResultStands() {
        // BIZ handlers with INTERCEPT are called, but the Fail result is returned unchanged.
        val handler = CountingHandler(CodeType.BIZ, 100101, HandleType.INTERCEPT)
        app.handlers += handler
        reply(200, 100101, "new version")
        val result = runBlocking { api().thing().singleResult() }
        assertEquals(1, handler.calls)
        assertEquals(SingleResult.Fail(100101, "new version", null), result)
    }

    @Test
    fun netHandlerInterceptsWithoutToast() {
        val handler = CountingHandler(CodeType.NET, 100112, HandleType.INTERCEPT)
        app.handlers += handler
        reply(401, 100112, "session expired")
        val result = runBlocking { api().thing().singleResult() }
        assertEquals(1, handler.calls)
        assertEquals(SingleResult.Fail(100112, "session expired", null), result)
        // A NET handler that intercepts suppresses the toast.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun netHandlerRetriesOnce() {
        app.handlers += CountingHandler(CodeType.NET, 100112, HandleType.RETRY)
        reply(401, 100112, "session expired")
        reply(200, 1, "ok", "\"again\"")
        assertEquals(SingleResult.Success(1, "ok", "again"), runBlocking { api().thing().singleResult() })
        // a second failure after the retry is a plain failure, not another retry
        reply(401, 100112, "session expired")
        reply(401, 100112, "still expired")
        assertEquals(SingleResult.Fail(100112, "still expired", null), runBlocking { api().thing().singleResult() })
        // 4 = two calls, each sent twice.
        assertEquals(4, server.requestCount)
    }

    @Test
    fun unreachableHostIsAnError() {
        // Taken before shutdown, so the call targets a port nothing listens on.
        val url = server.url("/").toString()
        server.shutdown()
        val result = runBlocking { api(url).thing().singleResult() }
        assertTrue((result as SingleResult.Error).exception is ConnectException)
        assertEquals(app.getString(com.velmebex.core.net.R.string.network_is_unreachable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyOrForeignAnswerIsAnError() {
        // 204: no body to hand back
        server.enqueue(MockResponse().setResponseCode(204))
        // If the call hangs, withTimeoutOrNull yields null, which fails the type check.
        assertTrue(runBlocking { withTimeoutOrNull(5_000) { api().thing().singleResult() } } is SingleResult.Error)
        // a proxy's HTML error page: the HTTP error, with its status
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html><body>Bad Gateway</body></html>"))
        val error = (runBlocking { api().thing().singleResult() } as SingleResult.Error).exception
        assertEquals(502, (error as HttpException).code())
    }
}
