package com.velmebex.core.net

import com.velmebex.core.net.call.await
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.netx.CountingHandler
import com.velmebex.core.netx.NetTestApp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.BufferedSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.io.File

/** The older result handling that login and the other boot calls use, and the store of offline requests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApp::class)
class AwaitFlashResponseTest {
    interface Api {
        @GET("thing")
        fun thing(): Call<ResponseData<String>>
    }

    /**
     * Started on construction. JUnit builds a new instance per test, so each test gets its own
     * server.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Callbacks run directly on the delivering thread instead of being posted elsewhere.
     */
    private fun call() = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(OKHttpWrapper.getClientInstance())
        .callbackExecutor { it.run() }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
        .thing()

    /**
     * The body is the envelope {"code","message","data"}. Data is raw JSON, so a string must bring
     * its own quotes, e.g. "\"hello\"".
     */
    private fun reply(status: Int, code: Int, message: String, data: String = "null") =
        server.enqueue(MockResponse().setResponseCode(status).setBody("""{"code":$code,"message":"$message","data":$data}"""))

    /** Whether [text] was toasted (work an earlier test left running may toast too). */
    private fun toasted(text: String): Boolean {
        // Toasts are posted to the main looper, so it is run before checking.
        ShadowLooper.idleMainLooper()
        return ShadowToast.showedToast(text)
    }

    @Test
    fun successReturnsTheResponseAndFailuresToastTheMessage() {
        reply(200, 1, "ok", "\"hello\"")
        assertEquals("hello", runBlocking { call().awaitFlashResponse() }!!.data)
        // An HTTP 200 whose envelope code is 100 still fails. The result is null and the server's
        // message is toasted.
        reply(200, 100, "not allowed")
        assertNull(runBlocking { call().awaitFlashResponse() })
        assertTrue(toasted("not allowed"))
        // A 400 status still has its message read from the body.
        reply(400, 102411, "Wrong account or password")
        assertNull(runBlocking { call().awaitFlashResponse() })
        assertTrue(toasted("Wrong account or password"))
    }

    @Test
    fun handlerRetryRepeatsTheRequest() {
        // RETRY for code 100112 makes the call repeat. That is why two replies are queued below.
        val handler = CountingHandler(CodeType.NET, 100112, HandleType.RETRY)
        (RuntimeEnvironment.getApplication() as NetTestApp).handlers += handler
        reply(401, 100112, "session expired")
        reply(200, 1, "ok", "\"again\"")
        assertEquals("again", runBlocking { call().awaitFlashResponse() }!!.data)
        assertEquals(1, handler.calls)
    }

    @Test
    fun networkFailureToastsUnreachable() {
        // Shutting the server down before the call makes the connection fail.
        server.shutdown()
        assertNull(runBlocking { call().awaitFlashResponse() })
        assertTrue(toasted(RuntimeEnvironment.getApplication().getString(R.string.network_is_unreachable)))
    }

    @Test
    fun anEmptyOrForeignAnswerEndsTheCallWithAnError() {
        // 204: no body to hand back
        server.enqueue(MockResponse().setResponseCode(204))
        // The timeout turns a hang into a null result, which fails the check instead of blocking
        // the test.
        assertTrue(runBlocking { withTimeoutOrNull(5_000) { runCatching { call().await() }.exceptionOrNull() } } is NullPointerException)
        // a proxy's HTML error page: the HTTP error, with its status
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html><body>Bad Gateway</body></html>"))
        val error = runBlocking { runCatching { call().await() }.exceptionOrNull() }
        assertEquals(502, (error as HttpException).code())
    }

    /** Where offline requests are stored. */
    private val stored get() = RuntimeEnvironment.getApplication().getExternalFilesDir("offline_requests")!!

    @Test
    fun aStoredRequestKeepsAStreamedBody() {
        val streamed = object : RequestBody() {
            override fun contentType(): MediaType? = null
            // The length is unknown (-1), so the content can only be captured by writing the body
            // out.
            override fun contentLength() = -1L
            override fun writeTo(sink: BufferedSink) {
                sink.writeUtf8("hello")
            }
        }
        val id = RequestIO.instance().serializeRequest(Request.Builder().url(server.url("/stored")).post(streamed).build())
        // Each request is stored as "<id>.request" in the offline_requests directory.
        assertTrue(File(stored, "$id.request").readText().contains("\"content\":\"hello\""))
    }

    @Test
    fun aReplayedRequestTheServerRefusesIsKept() {
        val refused = RequestIO.instance().serializeRequest(Request.Builder().url(server.url("/refused")).build())
        val taken = RequestIO.instance().serializeRequest(Request.Builder().url(server.url("/taken")).build())
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        // Replies are served in order: refused gets the 500, taken gets the empty 200. Both
        // process calls return true either way.
        assertTrue(OfflineRequestProcessor().process(refused) && OfflineRequestProcessor().process(taken))
        assertTrue(File(stored, "$refused.request").exists())
        assertFalse(File(stored, "$taken.request").exists())
    }
}
