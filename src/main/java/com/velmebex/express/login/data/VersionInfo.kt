/*
 * Holds a version string, a compulsory flag and a download URL; release_note is the only field
 * that is mutable and nullable.
 */
package com.velmebex.express.login.data

data class VersionInfo(
	val version: String, val compulsory: Boolean, val download_url: String, var release_note: String?
)
