// Stand-in for the face SDK vendor's token check server (<host>/open/sdk_auth/start, the host given to
// DetectClient.initToken), which can't be had here. It listens on loopback only and always refuses:
// {"code":7,"message":"Token invalid","data":null}, which DetectClient/TokenValidateTask read as state -1.
package facekit.sdk.server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

object SdkAuthServer {

    private const val REFUSAL = """{"code":7,"message":"Token invalid","data":null}"""

    private var server: HttpServer? = null

    /** starts on [port] (0 = any free port) and answers the host to hand to DetectClient.initToken */
    @Synchronized
    fun start(port: Int = 0): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/open/sdk_auth/start") { exchange ->
                exchange.requestBody.readBytes()
                val body = REFUSAL.toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
            server = this
        }
        return "http://127.0.0.1:${running.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }
}
