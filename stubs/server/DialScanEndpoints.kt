// Stand-in for the company's BackYard API server: the endpoints of dial and scan login (see Endpoints.kt).
// Virtual numbers (virtual -> real) and the QR codes' lifetime come from dial_scan.json next to seed.json. A QR code is
// what a PC's login page shows: a test makes one with `state.dialScan.showQrCode()` and hands its text to the scanner.
package server

import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class VirtualNumber(val fnumber: String = "", val rnumber: String = "")

/** A PC login's QR code; the app scans [text], checks it (qrcode/qrscan), then confirms (qrlogin) or cancels (qrcancel). */
class QrCode(val token: String, val equipmentType: Int, val expiresAt: Long) {
    val text: String get() = "flashbackyard://fe/auth?token=$token"
    @Volatile var scannedBy: Long? = null
    /** The staff logged in on the PC, once the app confirmed. */
    @Volatile var loggedInStaff: Long? = null
    @Volatile var cancelled: Boolean = false
    @Volatile var lat: Double? = null
    @Volatile var lng: Double? = null
}

class DialScan(val virtualNumbers: List<VirtualNumber> = emptyList(), val qrTtlSeconds: Long = 120) {
    @Transient val qrCodes = ConcurrentHashMap<String, QrCode>()

    /** A PC opens its login page: a new QR code (equipment type 5 = MS, 6 = BI) valid for qr_ttl_seconds. */
    fun showQrCode(equipmentType: Int = 5): QrCode =
        QrCode(UUID.randomUUID().toString().replace("-", ""), equipmentType, System.currentTimeMillis() + qrTtlSeconds * 1000)
            .also { qrCodes[it.token] = it }
}

/** A QR code's state as answered: scanned by a phone, PC logged in, login cancelled on the phone. */
const val QR_SCANNED = 1
const val QR_LOGGED_IN = 2
const val QR_CANCELLED = 3

const val CODE_QR_OTHER_ACCOUNT = 100253
const val CODE_QR_USED = 100350
const val CODE_QR_INVALID = 100505
const val CODE_QR_EXPIRED = 100508

private val dialScans = WeakHashMap<ServerState, DialScan>()

/** This server's virtual numbers and QR codes (loaded from dial_scan.json on first use). */
val ServerState.dialScan: DialScan
    get() = synchronized(dialScans) {
        dialScans.getOrPut(this) { gson.fromJson(java.io.File(dataDir, "dial_scan.json").readText(), DialScan::class.java) }
    }

/** The QR code of the call's qrtoken, or the failure to answer: unknown, expired, already used. */
private fun ApiCall.qrCode(): Pair<QrCode?, Reply?> {
    val qr = state.dialScan.qrCodes[string("qrtoken") ?: ""]
    return when {
        qr == null -> null to fail("The QR code is not valid", CODE_QR_INVALID)
        qr.loggedInStaff != null || qr.cancelled -> null to fail("This QR code has already been used", CODE_QR_USED)
        qr.expiresAt <= System.currentTimeMillis() -> null to fail("The QR code has expired, refresh it on the PC", CODE_QR_EXPIRED)
        else -> qr to null
    }
}

val dialScanEndpoints: Map<String, Endpoint> = mapOf(
    // DialPhoneVirData {fnumber} -> DialPhoneRealData {fnumber, rnumber}
    "tool/fnum" to Endpoint { call ->
        val number = call.state.dialScan.virtualNumbers.firstOrNull { it.fnumber == call.string("fnumber") }
        if (number == null) fail("No real number for this virtual number") else ok(mapOf("fnumber" to number.fnumber, "rnumber" to number.rnumber))
    },

    // ScanLoginCheckBody {qrtoken} -> ScanLoginCheck {state, qr_equipment_type}; the code becomes the caller's.
    "qrcode/qrscan" to Endpoint { call ->
        val (qr, failure) = call.qrCode()
        when {
            qr == null -> failure!!
            qr.scannedBy != null && qr.scannedBy != call.staff.staffId ->
                fail("This QR code was scanned by another account", CODE_QR_OTHER_ACCOUNT)
            else -> {
                qr.scannedBy = call.staff.staffId
                ok(mapOf("state" to QR_SCANNED, "qr_equipment_type" to qr.equipmentType))
            }
        }
    },

    // NewScanLoginCheckBody {qrtoken, qrlat, qrlng} -> the code's new state (the app's success branch takes non-null data); the PC is logged in as the caller, who scanned the code.
    "qrcode/qrlogin" to Endpoint { call ->
        val (qr, failure) = call.qrCode()
        when {
            qr == null -> failure!!
            qr.scannedBy != call.staff.staffId -> fail("This QR code was scanned by another account", CODE_QR_OTHER_ACCOUNT)
            else -> {
                qr.lat = call.string("qrlat")?.toDoubleOrNull()
                qr.lng = call.string("qrlng")?.toDoubleOrNull()
                qr.loggedInStaff = call.staff.staffId
                ok(mapOf("state" to QR_LOGGED_IN, "qr_equipment_type" to qr.equipmentType))
            }
        }
    },

    // ScanLoginCheckBody {qrtoken} -> the code's new state; the PC's login is refused.
    "qrcode/qrcancel" to Endpoint { call ->
        val (qr, failure) = call.qrCode()
        when {
            qr == null -> failure!!
            qr.scannedBy != null && qr.scannedBy != call.staff.staffId ->
                fail("This QR code was scanned by another account", CODE_QR_OTHER_ACCOUNT)
            else -> {
                qr.cancelled = true
                ok(mapOf("state" to QR_CANCELLED, "qr_equipment_type" to qr.equipmentType))
            }
        }
    },
)
