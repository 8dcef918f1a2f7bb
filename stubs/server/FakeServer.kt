// Stand-in for the company's BackYard API server: one loopback HttpServer that answers the java API host
// (Develop: <host>/api/backyard/v1/), the php API host (<host>/api/_/) and the web host (<host>/), with its
// state kept in memory and seeded from stubs/server/seed.json. The endpoints themselves are in Endpoints.kt.
//
// Every API answer is the app's envelope {"code", "message", "data"} (core/net ResponseData / BaseResponse,
// code 1 = success). HTTP status: 200 for success; failures carry the same envelope as a non-2xx body,
// because the app reads most of them only that way:
//  - SessionTimeoutHandler (code 100112) is a CodeType.NET handler, and core/net awaitFlashResponse and
//    core/netx awaitFlashResponseX / singleResult consult NET handlers only when !response.isSuccessful
//    (the error body is parsed into the envelope, then the handler relogs in and retries);
//  - LoginFragment calls awaitFlashResponse(onlyRaiseSuccessResponse = false, raiseErrorResponse = true) and shows
//    the server's message from the FlashErrorResponse path; a 200 with code != 1 would be taken as a reply
//    whose data is null.
// So: 400 for business failures, 401 with code 100112 for a missing/unknown/expired session, 404 for an
// unknown path, 500 with code -1000 if a handler throws. Two failures come inside a 200 answer instead, because
// their screens read them only from a successful response: account/valid_password (the password page's message)
// and attendance/check_punch_out (code -3 with the open item the clock-out check shows).
package server

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

const val CODE_SUCCESS = 1
const val CODE_FAIL = 0
const val CODE_UNKNOWN_ERROR = -1000
const val CODE_SESSION_EXPIRED = 100112
const val CODE_REJECT_AUTHENTICATION = 102411

/** Seed data (stubs/server/seed.json, snake_case keys). `latest_version` is optional and absent by default:
 *  when set, login/relogin answer its version_info and device_info answers is_update for any other client version. */
class Store(val id: String = "", val name: String = "", val lat: Double = 0.0, val lng: Double = 0.0,
            val attendanceRange: Int = 0)

class Staff(val staffId: Long = 0, val password: String = "", val name: String = "", val phone: String = "",
            val storeId: String = "", val wageDisplay: Boolean = false, val fieldPunch: Boolean = false) {
    @Transient @Volatile var pushToken: String? = null
    @Transient @Volatile var deviceType: Int? = null
    @Transient @Volatile var deviceInfo: JsonObject? = null
}

class VersionInfo(val version: String = "", val compulsory: Boolean = false, val downloadUrl: String = "",
                  val releaseNote: String? = null)

class Seed(val stores: List<Store> = emptyList(), val staff: List<Staff> = emptyList(),
           val latestVersion: VersionInfo? = null)

class Session(val id: String, val tid: String, val staffId: Long, @Volatile var expiresAt: Long)

/** One staff's punches today, in seconds (0 = none): attendance/create_attendance sets them, get_attendance_info answers them. */
class DayPunch(@Volatile var clockInAt: Long = 0, @Volatile var clockOutAt: Long = 0)

/** The server's in-memory state; [dataDir] holds the seed and the other areas' data files. */
class ServerState(val seed: Seed, private val sessionTtlMillis: Long, val dataDir: File) {
    val stores: Map<String, Store> = seed.stores.associateBy { it.id }
    val staff: Map<Long, Staff> = seed.staff.associateBy { it.staffId }
    private val sessions = ConcurrentHashMap<String, Session>()
    /** Today's punches per staff id (shared by the punch and attendance endpoints). */
    val punches = ConcurrentHashMap<Long, DayPunch>()
    private val random = SecureRandom()

    init {
        seed.staff.forEach { require(it.storeId in stores) { "seed: staff ${it.staffId} has unknown store ${it.storeId}" } }
    }

    fun staffByLogin(login: String?): Staff? = staff.values.firstOrNull { it.staffId.toString() == login }
    fun storeOf(s: Staff): Store = stores.getValue(s.storeId)

    /** A fresh session for [s]; [tid] (the login's ticket id) is kept across relogins. */
    fun newSession(s: Staff, tid: String = randomId()): Session =
        Session(randomId(), tid, s.staffId, System.currentTimeMillis() + sessionTtlMillis).also { sessions[it.id] = it }

    /** Any session ever issued here, expired or not (relogin accepts an expired one). */
    fun session(id: String?): Session? = id?.let { sessions[it] }
    fun liveSession(id: String?): Session? = session(id)?.takeIf { it.expiresAt > System.currentTimeMillis() }
    fun expireSessions() = sessions.values.forEach { it.expiresAt = 0 }

    /** The version published as the latest (the seed's, until another is published). */
    @Volatile var latestVersion: VersionInfo? = seed.latestVersion

    /** The latest version when the client runs another one, else null. */
    fun updateFor(clientVersion: String?): VersionInfo? = latestVersion?.takeIf { it.version != clientVersion }

    private fun randomId(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
}

/** One request to an endpoint: its JSON body, and the caller's live session when the endpoint needs one. */
class ApiCall(val body: JsonObject, val session: Session?, val state: ServerState) {
    val staff: Staff get() = state.staff.getValue(session!!.staffId)
    fun string(name: String): String? = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun int(name: String): Int? = string(name)?.toIntOrNull()
}

class Reply(val status: Int, val code: Int, val message: String, val data: Any?)

fun ok(data: Any?, message: String = "success") = Reply(200, CODE_SUCCESS, message, data)
fun fail(message: String, code: Int = CODE_FAIL) = Reply(400, code, message, null)

class Endpoint(val needsSession: Boolean = true, val handle: (ApiCall) -> Reply)

val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).serializeNulls().create()

class FakeServer private constructor(val state: ServerState, private val http: HttpServer) {
    val port: Int get() = http.address.port
    /** e.g. http://127.0.0.1:8080/ — usable as the java, php and web host alike (any path prefix is accepted). */
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** The same without the trailing slash, for code that appends "/api/backyard/v1/" itself (BaseURL's Develop
     *  java host does): the JDK's HttpServer refuses a request path that starts with "//". */
    val host: String get() = "http://127.0.0.1:$port"

    fun stop() = http.stop(0)

    /** Expires every issued session: the next call with one gets code 100112; auth/device_relogin still accepts it. */
    fun expireSessions() = state.expireSessions()

    companion object {
        const val SESSION_HEADER = "X-FLE-SESSION-ID"
        const val SEED_PROPERTY = "backyard.server.seed"
        const val DEFAULT_SEED = "stubs/server/seed.json"
        const val DEFAULT_SESSION_TTL_MILLIS = 2 * 60 * 60 * 1000L

        /** Starts on 127.0.0.1:[port] (0 = a free port). The seed path is relative to the working directory
         *  (the project root) unless given, or set by -Dbackyard.server.seed=PATH. */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0,
                  seedFile: File = File(System.getProperty(SEED_PROPERTY) ?: DEFAULT_SEED),
                  sessionTtlMillis: Long = DEFAULT_SESSION_TTL_MILLIS): FakeServer {
            val state = ServerState(gson.fromJson(seedFile.readText(), Seed::class.java), sessionTtlMillis, seedFile.absoluteFile.parentFile)
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            http.createContext("/") { exchange -> serve(exchange, state) }
            registerOss(http, state) // the photos' OSS bucket (PunchEndpoints.kt)
            registerApks(http, state) // the company apps' APK files (MineEndpoints.kt)
            http.start()
            return FakeServer(state, http)
        }

        private fun serve(ex: HttpExchange, state: ServerState) {
            try {
                // "/api//backyard/v1/auth/x/" -> "/api/backyard/v1/auth/x"; endpoints match on the path's end.
                val path = ex.requestURI.path.replace(Regex("/+"), "/").trimEnd('/')
                if (path.isEmpty() && ex.requestMethod == "GET") {
                    return send(ex, 200, "text/html; charset=utf-8", HOME_PAGE)
                }
                val name = endpoints.keys.filter { path.endsWith("/$it") }.maxByOrNull { it.length }
                val reply = try {
                    if (name == null) Reply(404, CODE_FAIL, "Unknown API: ${ex.requestURI.path}", null)
                    else call(endpoints.getValue(name), ex, state)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Reply(500, CODE_UNKNOWN_ERROR, "Server error: $e", null)
                }
                val envelope = mapOf("code" to reply.code, "message" to reply.message, "data" to reply.data)
                send(ex, reply.status, "application/json; charset=utf-8", gson.toJson(envelope))
            } finally {
                ex.close()
            }
        }

        private fun call(endpoint: Endpoint, ex: HttpExchange, state: ServerState): Reply {
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = if (text.isBlank()) JsonObject() else runCatching { JsonParser.parseString(text) }.getOrNull()
            if (json == null || !json.isJsonObject) return fail("Request body must be a JSON object")
            // query parameters (GET calls) are read like body fields
            ex.requestURI.rawQuery?.split("&")?.map { it.split("=", limit = 2) }?.forEach {
                json.asJsonObject.addProperty(URLDecoder.decode(it[0], "UTF-8"), URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8"))
            }
            val session = state.liveSession(ex.requestHeaders.getFirst(SESSION_HEADER))
            if (endpoint.needsSession && session == null) {
                return Reply(401, CODE_SESSION_EXPIRED, "Your session has expired, please log in again", null)
            }
            return endpoint.handle(ApiCall(json.asJsonObject, session, state))
        }

        private fun send(ex: HttpExchange, status: Int, type: String, text: String) {
            val bytes = text.toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }

        private const val HOME_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>BackYard</title></head>\n" +
            "<body><h1>BackYard</h1><p>Staff web pages (local stand-in).</p></body></html>\n"
    }
}

/** Command line: `server.FakeServerKt [port]` (or -Dbackyard.server.port=PORT; default 8080). Runs until stopped. */
fun main(args: Array<String>) {
    val server = FakeServer.start(args.firstOrNull()?.toIntOrNull() ?: Integer.getInteger("backyard.server.port", 8080))
    println("BackYard stand-in server: ${server.baseUrl}")
    println("  java host ${server.baseUrl}api/backyard/v1/  php host ${server.baseUrl}api/_/  web host ${server.baseUrl}")
}
