package com.velmebex.express.attendance.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 考勤信息 (attendance/get_attendance_info)
 *
 * @param click_in 1-可上班打卡
 * @param click_after 1-可下班打卡
 * @param started_at 上班打卡时间(秒)，0 表示未打卡
 * @param end_at 下班打卡时间(秒)，0 表示未打卡
 * @param attendance_range 打卡范围(米)
 * @param field_punch 是否允许外勤打卡
 * @param is_on_business 是否出差
 * @param is_go_out 是否外出
 * @param original_url true-原相机拍照打卡 false-人脸识别打卡
 * @param is_agree_pdpa 是否已同意 PDPA
 */
data class WorkAttendance(
    val attendance_date: String? = null,
    val click_in: Int = 0,
    val click_after: Int = 0,
    val started_at: Double = 0.0,
    val end_at: Double = 0.0,
    val store_lat: String? = null,
    val store_lng: String? = null,
    var attendance_range: String? = null,
    val field_punch: Boolean = false,
    val is_on_business: Boolean = false,
    val is_go_out: Boolean = false,
    val fleet_driver_enabled: Boolean = false,
    val mileage_record_enabled: Boolean = false,
    val more_staff_info_enabled: Boolean = false,
    val is_name_list: Boolean = false,
    val original_url: Boolean = false,
    val is_agree_pdpa: Boolean = false
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field must change both in step, or every later value shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attendance_date)
        parcel.writeInt(click_in)
        parcel.writeInt(click_after)
        parcel.writeDouble(started_at)
        parcel.writeDouble(end_at)
        parcel.writeString(store_lat)
        parcel.writeString(store_lng)
        parcel.writeString(attendance_range)
        // Booleans are written as 1 or 0, in constructor order from field_punch to is_agree_pdpa.
        // On reading, any value other than 1 becomes false.
        for (flag in listOf(
            field_punch, is_on_business, is_go_out, fleet_driver_enabled, mileage_record_enabled,
            more_staff_info_enabled, is_name_list, original_url, is_agree_pdpa
        )) {
            parcel.writeInt(if (flag) 1 else 0)
        }
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<WorkAttendance> {
        override fun createFromParcel(parcel: Parcel): WorkAttendance = WorkAttendance(parcel)

        /**
         * The entries stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<WorkAttendance?> = arrayOfNulls(size)
    }
}
