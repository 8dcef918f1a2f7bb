/*
 * Holds session and staff details, a timestamp, store coordinates and optional version info;
 * sessionid and both feature flags are mutable, while every other field is fixed after
 * construction.
 */
package com.velmebex.express.login.data

data class UserData(
	var sessionid: String,
	val tid: String,
	val staff_info_id: Long,
	val staff_info_name: String,
	val current_time: Long,
	val store_lat: Double,
	val store_lng: Double,
	val version_info: VersionInfo?,
	var field_punch: Boolean,
	var wage_display: Boolean
)
