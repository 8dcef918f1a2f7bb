// Stand-in for the company's BackYard API server: the endpoints of the mine tab, its pages, app downloads (see Endpoints.kt),
// and the APK files of the download list, served under /apk/<package>.apk (registerApks, called from FakeServer.start).
// Data seeded from mine.json next to seed.json: the mine list's rows, the company's apps, and per staff the unsigned
// contracts, the criminal record's state (a key of criminal_records; none = "none"), the TP3 state and unsigned letters.
package server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class AboutRow(val id: String = "", val icon: String = "", val title: String = "", val dst: String = "",
               val badgeDisplay: Boolean = false, val badgeFieldName: String = "")

class CompanyApp(val appId: String = "", val appName: String = "", val appVersion: String = "", val packName: String = "",
                 val sort: Int = 0)

class StaffMine(val staffId: Long = 0, val unsignedContracts: Int = 0, val criminalRecord: String = "none",
                val tp3State: String? = null, val tp3Unsigned: Int = 0, val commitmentsUnsigned: Int? = null)

class MineSeed(val about: List<AboutRow> = emptyList(), val apps: List<CompanyApp> = emptyList(),
               val staff: List<StaffMine> = emptyList(), val criminalRecords: Map<String, JsonObject> = emptyMap())

class MineState(dataDir: File) {
    val seed: MineSeed = gson.fromJson(File(dataDir, "mine.json").readText(), MineSeed::class.java)
    @Volatile var host: String = ""
    fun of(staffId: Long): StaffMine = seed.staff.firstOrNull { it.staffId == staffId } ?: StaffMine(staffId)
    fun apkUrl(app: CompanyApp) = "$host/apk/${app.packName}.apk"
    /** The APK of [app]: a zip whose manifest entry names the package and version. */
    fun apk(app: CompanyApp): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use {
            // A real APK holds a compiled binary AndroidManifest.xml and a signature. This zip
            // holds only a plain-text entry, so an Android installer would reject the file.
            it.putNextEntry(ZipEntry("AndroidManifest.xml"))
            it.write("package=${app.packName}\nversionName=${app.appVersion}\n".toByteArray())
            it.closeEntry()
        }
    }.toByteArray()
}

private val mineStates: MutableMap<ServerState, MineState> = Collections.synchronizedMap(WeakHashMap())
val ServerState.mine: MineState get() = synchronized(mineStates) { mineStates.getOrPut(this) { MineState(dataDir) } }

/** The company apps' APK files: GET /apk/<package>.apk (no session: the app downloads them with a plain client). */
fun registerApks(http: HttpServer, state: ServerState) {
    state.mine.host = "http://127.0.0.1:${http.address.port}"
    http.createContext("/apk/") { ex ->
        try {
            val name = ex.requestURI.path.removePrefix("/apk/").removeSuffix(".apk")
            val app = state.mine.seed.apps.firstOrNull { it.packName == name }
            val bytes = app?.let { state.mine.apk(it) }
            if (ex.requestMethod != "GET" || bytes == null) {
                ex.sendResponseHeaders(404, -1)
            } else {
                ex.responseHeaders.set("Content-Type", "application/vnd.android.package-archive")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
        } finally {
            ex.close()
        }
    }
}

val mineEndpoints: Map<String, Endpoint> = mapOf(
    // -> List<MineData {id, icon, title, dst, badge_display, badge_field_name, is_have_unhandle_contract}>; the
    // "myinfo" row is marked while the caller has unsigned contracts.
    "tool/about" to Endpoint { call ->
        val unsigned = call.state.mine.of(call.staff.staffId).unsignedContracts > 0
        ok(call.state.mine.seed.about.map {
            mapOf("id" to it.id, "icon" to it.icon, "title" to it.title, "dst" to it.dst, "badge_display" to it.badgeDisplay,
                "badge_field_name" to it.badgeFieldName, "is_have_unhandle_contract" to (it.id == "myinfo" && unsigned))
        })
    },

    // -> CriminalInfoData {criminal_record: CriminalRecord}
    "criminal/info" to Endpoint { call ->
        val record = call.state.mine.seed.criminalRecords[call.state.mine.of(call.staff.staffId).criminalRecord]
        if (record == null) fail("No criminal record state for this staff") else ok(mapOf("criminal_record" to record))
    },

    // -> Tp3StateData {is_show, is_show_tp3 (unsigned TP3 forms), state_text}; hidden for staff without a TP3 state.
    "tp3/getstateinfo" to Endpoint { call ->
        val m = call.state.mine.of(call.staff.staffId)
        ok(mapOf("is_show" to if (m.tp3State == null) 0 else 1, "is_show_tp3" to m.tp3Unsigned, "state_text" to m.tp3State))
    },

    // -> CommitmentData {is_show, is_show_commitment (1 while letters wait), number (letters waiting)}.
    "Commitment/getCommitment" to Endpoint { call ->
        val waiting = call.state.mine.of(call.staff.staffId).commitmentsUnsigned
        ok(mapOf("is_show" to if (waiting == null) 0 else 1, "is_show_commitment" to if ((waiting ?: 0) > 0) 1 else 0,
            "number" to (waiting ?: 0)))
    },

    // VilidPasswordBody {password}: the caller's login password -> no data; another password fails inside a 200 answer,
    // which is where the password page (PasswordFragment) reads its message.
    "account/valid_password" to Endpoint { call ->
        if (call.string("password") == call.staff.password) ok(null) else Reply(200, CODE_FAIL, "Wrong password", null)
    },

    // -> List<DownLoad {app_id, app_name, app_size (MB), app_version, download_url, icon_url, pack_name, sort}>, by sort.
    "appdownload/list" to Endpoint { call ->
        val mine = call.state.mine
        ok(mine.seed.apps.sortedBy { it.sort }.map {
            mapOf("app_id" to it.appId, "app_name" to it.appName, "app_size" to "%.2f".format(Locale.ROOT, mine.apk(it).size / 1048576.0),
                "app_version" to it.appVersion, "download_url" to mine.apkUrl(it), "icon_url" to "",
                "pack_name" to it.packName, "sort" to it.sort.toString())
        })
    },
)
