/*
 * Holds string keys for log events. The first group names main-screen entries and the second names
 * attendance actions.
 */
package com.velmebex.log

object LogEvent {


    /**
     * 日志上报事件枚举
     */
    const val MAIN_ENTRY_CLOCK_ON = "clock_on"
    const val MAIN_ENTRY_CLOCK_OFF = "clock_off"
    const val MAIN_ENTRY_ATTENDANCE_RECORD = "attendance_record"
    const val MAIN_ENTRY_TRAINING_PLAN = "training_plan"
    const val MAIN_ENTRY_ALARM = "alarm"
    const val MAIN_ENTRY_CLOCK_MAKEUP = "clock_makeup"
    const val MAIN_ENTRY_LEAVE = "leave"

    /**
     * These are attendance-action keys, kept separate from the entry keys above.
     */
    const val ATTENDANCE_ACTION_TIME = "attendance_action_time"
    const val ATTENDANCE_ACTION_TIME_DETAIL = "attendance_detail"
    const val ATTENDANCE_ACTION_TIME_DETAIL_EXTRA = "attendance_detail_extra"


}
