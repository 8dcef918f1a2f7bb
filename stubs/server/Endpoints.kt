// Stand-in for the company's BackYard API server: the endpoints it answers (plumbing in FakeServer.kt).
// The key is the path after the host's prefix (it is matched on the end of the request path, so it works
// under /api/backyard/v1/, /api/_/ or no prefix). To add an endpoint, add one entry:
//     "module/action" to Endpoint { call -> ok(data) or fail("message") }
// `Endpoint(needsSession = false)` skips the X-FLE-SESSION-ID check; otherwise `call.staff` is the caller.
// Request bodies are the app's Gson-serialized request classes (they extend RequestData: clientid, clientsd,
// os, version); answers are maps named with the fields of the app's response data classes.
package server

val endpoints: Map<String, Endpoint> by lazy {
    loginEndpoints + attendanceEndpoints + punchEndpoints + mineEndpoints + dialScanEndpoints + messageEndpoints
}

private val loginEndpoints: Map<String, Endpoint> = mapOf(
    // LoginRequestBody {login, password} -> UserData with a fresh session id and ticket id (tid).
    "auth/new_device_login" to Endpoint(needsSession = false) { call ->
        val staff = call.state.staffByLogin(call.string("login"))
        if (staff == null || staff.password != call.string("password")) {
            fail("Wrong account or password", CODE_REJECT_AUTHENTICATION)
        } else {
            ok(userData(call, call.state.newSession(staff)))
        }
    },

    // ReLoginRequestBody {tid, sessionid}: the pair the app saved from its last login/relogin (the session may
    // have expired) -> UserData with a new session id and the same tid.
    "auth/device_relogin" to Endpoint(needsSession = false) { call ->
        val old = call.state.session(call.string("sessionid"))
        val staff = old?.let { call.state.staff[it.staffId] }
        if (old == null || staff == null || old.tid != call.string("tid")) {
            fail("Your login is no longer valid, please log in again", CODE_REJECT_AUTHENTICATION)
        } else {
            ok(userData(call, call.state.newSession(staff, old.tid)))
        }
    },

    // TokenRequestBody {device_token, tid, device_type} -> no data; the token is kept for the caller.
    "account/device_token" to Endpoint { call ->
        val token = call.string("device_token")
        if (token.isNullOrBlank()) {
            fail("device_token is required")
        } else {
            call.staff.deviceType = call.int("device_type")
            call.staff.pushToken = token
            ok(null)
        }
    },

    // DeviceInfoData {device_model, network_type, lat, lng, version, os, client_id, device_id} -> DeviceResponse.
    "personinfo/device_info" to Endpoint { call ->
        val staff = call.staff
        staff.deviceInfo = call.body
        val update = call.state.updateFor(call.string("version"))
        ok(mapOf(
            "version" to (update?.version ?: call.string("version") ?: ""),
            "wage_display" to staff.wageDisplay,
            "field_punch" to staff.fieldPunch,
            "download_url" to (update?.downloadUrl ?: ""),
            "is_update" to (update != null),
            "release_note" to update?.releaseNote,
        ))
    },
)

/** The app's UserData for [session]'s staff; current_time is in seconds (the app checks clock skew with it). */
private fun userData(call: ApiCall, session: Session): Map<String, Any?> {
    val staff = call.state.staff.getValue(session.staffId)
    val store = call.state.storeOf(staff)
    return mapOf(
        "sessionid" to session.id,
        "tid" to session.tid,
        "staff_info_id" to staff.staffId,
        "staff_info_name" to staff.name,
        "current_time" to System.currentTimeMillis() / 1000,
        "store_lat" to store.lat,
        "store_lng" to store.lng,
        "version_info" to call.state.updateFor(call.string("version")),
        "field_punch" to staff.fieldPunch,
        "wage_display" to staff.wageDisplay,
    )
}
