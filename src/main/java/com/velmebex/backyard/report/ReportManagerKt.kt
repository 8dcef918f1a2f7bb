/*
 * Defines shared report string constants, reached from Java as static fields of ReportManagerKt.
 */
@file:JvmName("ReportManagerKt")

package com.velmebex.backyard.report

const val REPORT = "Report"
const val LAST_REPORT_TIME = "LastReportTime"
const val LAST_COURIER_REPORT_ID = "lastCourierReportId"
