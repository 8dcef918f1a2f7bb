// Stand-in for the company's BackYard API server: the endpoints of the attendance tab and location screen (see Endpoints.kt).
// Per-staff attendance data (PDPA consent, unremitted COD, open training/tasks/messages, the punch flags) is seeded from
// stubs/server/attendance.json; today's punches are ServerState.punches (recorded by attendance/create_attendance).
package server

import java.io.File
import java.time.LocalDate
import java.util.WeakHashMap

/** One staff's attendance data (attendance.json, keyed by staff id); the server changes the consent and the open items. */
class StaffAttendance(
    @Volatile var pdpaAgreed: Boolean = false,
    /** language of the privacy document pdpa/getviewlang answers */
    val lang: String = "th",
    /** COD cash collected and not yet remitted (THB); [remitBeforePunch]: no punch until it is remitted */
    @Volatile var unremittedCod: Int = 0,
    @Volatile var remitBeforePunch: Boolean = false,
    /** the course still to finish before clocking out (its page), and the remittance training flag */
    @Volatile var unfinishedTraining: String? = null,
    val remittanceTraining: Boolean = false,
    @Volatile var unfinishedTasks: Int = 0,
    @Volatile var unreadMessageId: String? = null,
    val onBusiness: Boolean = false, val goOut: Boolean = false, val fleetDriver: Boolean = false,
    val mileageRecord: Boolean = false, val moreStaffInfo: Boolean = false, val nameList: Boolean = false,
    val originalCamera: Boolean = false,
)

class AttendanceSeed(val staff: Map<String, StaffAttendance> = emptyMap())

private val attendanceData = WeakHashMap<ServerState, MutableMap<Long, StaffAttendance>>()

/** [staffId]'s attendance data in this server (a staff missing from attendance.json has consented and has nothing open). */
fun ServerState.attendanceOf(staffId: Long): StaffAttendance = synchronized(attendanceData) {
    attendanceData.getOrPut(this) {
        gson.fromJson(File(dataDir, "attendance.json").readText(), AttendanceSeed::class.java)
            .staff.entries.associateTo(HashMap()) { it.key.toLong() to it.value }
    }.getOrPut(staffId) { StaffAttendance(pdpaAgreed = true) }
}

/** RemittanceRes for [a]: a dialog while COD is unremitted. */
private fun remittance(a: StaffAttendance): Map<String, Any?> = mapOf(
    "dialog_status" to if (a.unremittedCod > 0) 1 else 0,
    "dialog_must_status" to if (a.unremittedCod > 0 && a.remitBeforePunch) 1 else 0,
    "dialog_msg" to if (a.unremittedCod > 0) "You have ${a.unremittedCod} THB of COD not yet remitted." else "",
    "is_ces_tra" to if (a.remittanceTraining) 1 else 0,
)

val attendanceEndpoints: Map<String, Endpoint> = mapOf(
    // get ?lat&lng&timeAllow&clientid -> WorkAttendance: today's status of the caller at their store.
    "attendance/get_attendance_info" to Endpoint { call ->
        val lat = call.string("lat")?.toDoubleOrNull()
        val lng = call.string("lng")?.toDoubleOrNull()
        if (lat == null || lng == null) return@Endpoint fail("lat and lng are required")
        val staff = call.staff
        val store = call.state.storeOf(staff)
        val punch = call.state.punches[staff.staffId] ?: DayPunch()
        val a = call.state.attendanceOf(staff.staffId)
        ok(mapOf(
            "attendance_date" to LocalDate.now().toString(),
            // clock-in once a day; clock-out any time (a later one replaces the earlier)
            "click_in" to if (punch.clockInAt == 0L) 1 else 0,
            "click_after" to 1,
            "started_at" to punch.clockInAt.toDouble(),
            "end_at" to punch.clockOutAt.toDouble(),
            "store_lat" to store.lat.toString(),
            "store_lng" to store.lng.toString(),
            "attendance_range" to store.attendanceRange.toString(),
            "field_punch" to staff.fieldPunch,
            "is_on_business" to a.onBusiness,
            "is_go_out" to a.goOut,
            "fleet_driver_enabled" to a.fleetDriver,
            "mileage_record_enabled" to a.mileageRecord,
            "more_staff_info_enabled" to a.moreStaffInfo,
            "is_name_list" to a.nameList,
            "original_url" to a.originalCamera,
            "is_agree_pdpa" to a.pdpaAgreed,
        ))
    },

    // RemittanceBody {clock_type} (the clock-in check) -> RemittanceRes.
    "index/remittanceDialog" to Endpoint { call ->
        if (call.string("clock_type").isNullOrBlank()) fail("clock_type is required")
        else ok(remittance(call.state.attendanceOf(call.staff.staffId)))
    },

    // get ?is_skip (1 after the staff confirmed the remittance reminder) -> ClockOutCheckBean. The open items are
    // checked in turn; the first one answers code -3 with its business_type. That answer is HTTP 200: the app reads
    // the code and the bean from a successful response only.
    "attendance/check_punch_out" to Endpoint { call ->
        val a = call.state.attendanceOf(call.staff.staffId)
        fun open(type: String, detail: String, value: Any) =
            Reply(200, -3, type, mapOf("business_type" to type, detail to value))
        when {
            a.unfinishedTraining != null ->
                open("un_finished_study", "training_detail", mapOf("url" to a.unfinishedTraining, "message" to "Please finish your training course before you clock out."))
            a.unfinishedTasks > 0 ->
                open("un_finished_task", "task_detail", mapOf("dialog_msg" to "You still have ${a.unfinishedTasks} unfinished tasks."))
            a.unreadMessageId != null ->
                open("un_read_message", "message_detail", mapOf("msg_id" to a.unreadMessageId))
            a.unremittedCod > 0 && call.int("is_skip") != 1 ->
                open("un_remittance", "remittance_detail", remittance(a))
            else -> ok(mapOf("business_type" to ""))
        }
    },

    // -> LangData: the language of the privacy document shown to the caller.
    "pdpa/getviewlang" to Endpoint { call -> ok(mapOf("lang" to call.state.attendanceOf(call.staff.staffId).lang)) },

    "pdpa/agree" to Endpoint { call ->
        call.state.attendanceOf(call.staff.staffId).pdpaAgreed = true
        ok(null)
    },

    // ?type: 1 = not agreeing in the attendance tab's dialog, 2 = withdrawing the consent given.
    "pdpa/cancel" to Endpoint { call ->
        when (call.int("type")) {
            1, 2 -> {
                call.state.attendanceOf(call.staff.staffId).pdpaAgreed = false
                ok(null)
            }
            else -> fail("type must be 1 or 2")
        }
    },
)
