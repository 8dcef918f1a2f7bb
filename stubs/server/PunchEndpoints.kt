// Stand-in for the company's BackYard API server: the endpoints of the face check, punch and odometer (see Endpoints.kt),
// and the OSS bucket the photos go to. attendance/format_url_fle and miles/upload hand out a signed upload (an object
// key, a date and a signature over "PUT\n\n<content type>\n<date>\n/<bucket>/<key>", as Aliyun OSS signs); the app's
// tools/images/toUploadFile PUTs the file to <endpoint>/<bucket>/<key>, served here under /oss (registerOss, called from
// FakeServer.start). Uploaded photos are kept in memory: image_verify, create_attendance and miles/create check them.
// Data seeded from punch.json next to seed.json: staff with a face photo on file, past days' punches (attendance/malformed),
// the monthly reissue quota, the mileage limit and the car-change quota.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class PastDay(val date: String = "", val clockIn: Boolean = false, val clockOut: Boolean = false)

class PunchSeed(val faceOnFile: List<Long> = emptyList(), val pastDays: Map<String, List<PastDay>> = emptyMap(),
                val reissueQuota: Int = 0, val reissuesUsed: Map<String, Int> = emptyMap(),
                val limitedMileage: Long = 0, val limitedChangeCarCnt: Int = 0, val changeCarCount: Map<String, Int> = emptyMap())

/** A signed upload handed out to [staffId]; [bytes] once the PUT arrived. */
class OssUpload(val staffId: Long, val key: String) {
    @Volatile var bytes: ByteArray? = null
}

class Mileage(val date: String) {
    @Volatile var start: Long? = null
    @Volatile var startImg: String? = null
    @Volatile var startedAt: Long = 0
    @Volatile var end: Long? = null
    @Volatile var endImg: String? = null
    @Volatile var endAt: Long = 0
}

/** The punch area's state of one server. */
class PunchState(dataDir: File) {
    val seed: PunchSeed = File(dataDir, "punch.json").takeIf { it.exists() }
        ?.let { gson.fromJson(it.readText(), PunchSeed::class.java) } ?: PunchSeed()
    @Volatile var host: String = ""
    val uploads = ConcurrentHashMap<String, OssUpload>()
    /** Object keys whose photo passed image_verify, to the staff they were verified for (create_attendance uses one up). */
    val verified = ConcurrentHashMap<String, Long>()
    val mileage = ConcurrentHashMap<Pair<Long, String>, Mileage>()
    val changeCarUsed = ConcurrentHashMap<Long, Int>()
    private val secret = UUID.randomUUID().toString().toByteArray()

    fun sign(text: String): String = Mac.getInstance("HmacSHA1").run {
        init(SecretKeySpec(secret, "HmacSHA1"))
        Base64.getEncoder().encodeToString(doFinal(text.toByteArray()))
    }

    fun objectUrl(key: String) = "$host/oss/$BUCKET/$key"
    fun changeCarCount(staffId: Long) = (seed.changeCarCount[staffId.toString()] ?: 0) + (changeCarUsed[staffId] ?: 0)
}

private const val BUCKET = "backyard-photos"
private const val ACCESS_KEY_ID = "LTAIstandin"
private const val CONTENT_TYPE = "image/jpeg"

private val punchStates: MutableMap<ServerState, PunchState> = Collections.synchronizedMap(WeakHashMap())
val ServerState.punch: PunchState get() = synchronized(punchStates) { punchStates.getOrPut(this) { PunchState(dataDir) } }

/** The OSS bucket: PUT (signed as handed out) and GET of the objects, under /oss/<bucket>/<key>. */
fun registerOss(http: HttpServer, state: ServerState) {
    state.punch.host = "http://127.0.0.1:${http.address.port}"
    http.createContext("/oss/") { ex -> try { ossRequest(ex, state.punch) } finally { ex.close() } }
}

private fun ossRequest(ex: HttpExchange, p: PunchState) {
    val key = ex.requestURI.path.removePrefix("/oss/$BUCKET/")
    val upload = p.uploads[key]
    fun answer(status: Int, bytes: ByteArray = ByteArray(0), type: String = "application/xml") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
    when {
        // Real OSS lets a PUT with a valid signature create an object under any key. Here only
        // keys handed out by signedUpload exist, so any other request, a PUT included, gets
        // NoSuchKey 404.
        upload == null -> answer(404, "<Error><Code>NoSuchKey</Code></Error>".toByteArray())
        ex.requestMethod == "GET" -> upload.bytes?.let { answer(200, it, CONTENT_TYPE) } ?: answer(404)
        ex.requestMethod != "PUT" -> answer(405)
        else -> {
            val type = ex.requestHeaders.getFirst("Content-Type")?.substringBefore(';')?.trim() ?: ""
            val date = ex.requestHeaders.getFirst("Date") ?: ""
            // The Date header is only signed, never checked for age. OSS itself rejects a request
            // whose Date is more than 15 minutes off its clock (RequestTimeTooSkewed).
            val expected = "OSS $ACCESS_KEY_ID:" + p.sign("PUT\n\n$type\n$date\n/$BUCKET/$key")
            val bytes = ex.requestBody.readBytes()
            if (ex.requestHeaders.getFirst("Authorization") != expected) {
                answer(403, "<Error><Code>SignatureDoesNotMatch</Code></Error>".toByteArray())
            } else if (bytes.isEmpty()) {
                // OSS stores an empty body as a zero-byte object. This stub refuses it with 400.
                answer(400, "<Error><Code>EmptyBody</Code></Error>".toByteArray())
            } else {
                upload.bytes = bytes
                answer(200)
            }
        }
    }
}

/** A signed upload of `fileName` under [folder] for the caller -> the app's OssFileData. */
private fun signedUpload(call: ApiCall, folder: String): Reply {
    val fileName = call.string("fileName")
    if (fileName.isNullOrBlank()) return fail("fileName is required")
    val p = call.state.punch
    val key = "$folder/${call.staff.staffId}/${UUID.randomUUID()}_${fileName.substringAfterLast('/')}"
    val date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))
    p.uploads[key] = OssUpload(call.staff.staffId, key)
    val url = p.objectUrl(key)
    return ok(mapOf(
        "access_key_id" to ACCESS_KEY_ID, "bucket_name" to BUCKET, "content_type" to CONTENT_TYPE, "date" to date,
        "endpoint" to "${p.host}/oss", "method" to "PUT", "object_key" to key, "object_url" to url,
        "object_url_th" to url, "object_url_x3" to url, "file_name" to fileName,
        "signature" to p.sign("PUT\n\n$CONTENT_TYPE\n$date\n/$BUCKET/$key"),
    ))
}

/** The caller's uploaded photo under [key], or null. */
private fun photoOf(call: ApiCall, key: String?): ByteArray? =
    key?.let { call.state.punch.uploads[it] }?.takeIf { it.staffId == call.staff.staffId }?.bytes

private fun ApiCall.double(name: String): Double? = string(name)?.toDoubleOrNull()

private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * r * atan2(sqrt(a), sqrt(1 - a))
}

private const val MIN_FACE_PIXELS = 100

/** An empty object: the app reads the data of a success as non-null even where it carries nothing. */
private val NO_DATA = emptyMap<String, Any>()

val punchEndpoints: Map<String, Endpoint> = mapOf(
    // ?fileName= -> OssFileData for a face-check photo
    "attendance/format_url_fle" to Endpoint { call -> signedUpload(call, "attendance") },

    // ImageVerifyBody {click_url (the object key), source_url, attendance_category, attendance_date}. Fails with
    // 100323 when no face photo is on file (nothing to compare with), 100666 when the photo can't show a face
    // (not an image, or smaller than MIN_FACE_PIXELS on a side).
    "attendance/image_verify" to Endpoint { call ->
        val key = call.string("click_url")
        val photo = photoOf(call, key)
        val image = photo?.let { runCatching { ImageIO.read(it.inputStream()) }.getOrNull() }
        when {
            call.int("attendance_category") !in setOf(1, 2) -> fail("attendance_category must be 1 or 2")
            photo == null -> fail("The photo was not received, please take it again")
            call.staff.staffId !in call.state.punch.seed.faceOnFile ->
                fail("There is no face photo on file for you, please ask HR to add one", 100323)
            image == null || image.width < MIN_FACE_PIXELS || image.height < MIN_FACE_PIXELS ->
                fail("No face was found in the photo, please try again", 100666)
            else -> {
                call.state.punch.verified[key!!] = call.staff.staffId
                ok(NO_DATA)
            }
        }
    },

    // AttendanceBody {attendance_category 1 in / 2 out, attendance_state 1 in range / 2 field punch / 3 business trip /
    // 4 out of office, attendance_date, click_at, click_lat, click_lng, remark, time_allow, click_url (a verified photo)}
    // -> {}; today's clock-in / clock-out in ServerState.punches.
    "attendance/create_attendance" to Endpoint { call ->
        val staff = call.staff
        val store = call.state.storeOf(staff)
        val category = call.int("attendance_category")
        val attendanceState = call.int("attendance_state")
        val key = call.string("click_url")
        val lat = call.double("click_lat") ?: 0.0
        val lng = call.double("click_lng") ?: 0.0
        val punch = call.state.punches[staff.staffId]
        when {
            category !in setOf(1, 2) -> fail("attendance_category must be 1 or 2")
            attendanceState !in 1..4 -> fail("attendance_state must be 1 to 4")
            call.string("attendance_date") != LocalDate.now().toString() -> fail("The attendance date is not today")
            key == null || call.state.punch.verified[key] != staff.staffId -> fail("Please take your photo again")
            attendanceState == 1 && metres(lat, lng, store.lat, store.lng) > store.attendanceRange ->
                fail("You are outside the attendance range of ${store.name}")
            attendanceState == 2 && !staff.fieldPunch -> fail("You may not clock outside the store's range")
            attendanceState == 2 && call.string("remark").isNullOrBlank() -> fail("Please give the reason for clocking outside")
            category == 1 && (punch?.clockInAt ?: 0L) != 0L -> fail("You have already clocked in today")
            else -> {
                call.state.punch.verified.remove(key)
                val now = System.currentTimeMillis() / 1000
                val today = call.state.punches.getOrPut(staff.staffId) { DayPunch() }
                if (category == 1) today.clockInAt = now else today.clockOutAt = now
                ok(NO_DATA)
            }
        }
    },

    // no body -> LackAttendanceData: the past days (punch.json) missing a clock-in or a clock-out, and the reissues left
    "attendance/malformed" to Endpoint { call ->
        val seed = call.state.punch.seed
        val id = call.staff.staffId.toString()
        val days = seed.pastDays[id].orEmpty()
        val startDates = days.filter { !it.clockIn }.map { it.date }
        val endDates = days.filter { it.clockIn && !it.clockOut }.map { it.date }
        val left = (seed.reissueQuota - (seed.reissuesUsed[id] ?: 0)).coerceAtLeast(0)
        ok(mapOf(
            "reissue_card_count" to left,
            "attendance_start_dates" to startDates,
            "attendance_end_dates" to endDates,
            "is_need_reissue" to if (startDates.isNotEmpty() || endDates.isNotEmpty()) 1 else 0,
        ))
    },

    // ?mileageDate= -> MileData (kilometres in metres, as the app sends them; images as their object URLs)
    "miles/get_info" to Endpoint { call ->
        val date = call.string("mileageDate")
        val p = call.state.punch
        val m = date?.let { p.mileage[call.staff.staffId to it] }
        if (date.isNullOrBlank()) fail("mileageDate is required") else ok(mapOf(
            "mileage_date" to date,
            "start_kilometres" to m?.start?.toString(), "start_img" to m?.startImg,
            "started_at" to (m?.startedAt ?: 0).toString(),
            "end_kilometres" to m?.end?.toString(), "end_img" to m?.endImg, "end_at" to (m?.endAt ?: 0).toString(),
            "limited_mileage" to p.seed.limitedMileage.toString(),
            "change_car_count" to p.changeCarCount(call.staff.staffId),
            "limited_change_car_cnt" to p.seed.limitedChangeCarCnt,
        ))
    },

    // ?fileName= -> OssFileData for an odometer photo
    "miles/upload" to Endpoint { call -> signedUpload(call, "mileage") },

    // OdometerBody {mileage_date, kilometres (metres), mileage_record_type 1 start / 2 end, mileage_images [{object_key}],
    // change_car 0/1} -> {}
    "miles/create" to Endpoint { call ->
        val date = call.string("mileage_date")
        val type = call.int("mileage_record_type")
        val km = call.string("kilometres")?.toLongOrNull()
        val keys = call.body.getAsJsonArray("mileage_images")?.mapNotNull { it.asJsonObject.get("object_key")?.asString }.orEmpty()
        val p = call.state.punch
        val staffId = call.staff.staffId
        val m = date?.let { p.mileage.getOrPut(staffId to it) { Mileage(it) } }
        val changeCar = call.int("change_car") == 1
        when {
            m == null || date.isBlank() -> fail("mileage_date is required")
            type !in setOf(1, 2) -> fail("mileage_record_type must be 1 or 2")
            km == null || km <= 0 -> fail("Please enter the odometer reading")
            keys.isEmpty() || keys.any { photoOf(call, it) == null } -> fail("Please upload the odometer photo")
            type == 1 && m.start != null -> fail("The start mileage has already been reported")
            type == 1 && changeCar && p.changeCarCount(staffId) >= p.seed.limitedChangeCarCnt ->
                fail("The car change quota of this month is used up")
            type == 2 && m.start == null -> fail("Please report the start mileage first")
            type == 2 && m.end != null -> fail("The end mileage has already been reported")
            type == 2 && km < m.start!! -> fail("The end mileage can't be less than the start mileage")
            else -> {
                val now = System.currentTimeMillis() / 1000
                if (type == 1) {
                    m.start = km; m.startImg = p.objectUrl(keys[0]); m.startedAt = now
                    if (changeCar) p.changeCarUsed.merge(staffId, 1, Int::plus)
                } else {
                    m.end = km; m.endImg = p.objectUrl(keys[0]); m.endAt = now
                }
                ok(NO_DATA)
            }
        }
    },
)
