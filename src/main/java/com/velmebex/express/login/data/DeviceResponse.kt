/*
 * Immutable holder of a version string, download URL, release note and three flags (wage display,
 * field punch, update); only release_note may be null.
 */
package com.velmebex.express.login.data

data class DeviceResponse(
                          val version: String,
                          val wage_display: Boolean,
                          val field_punch: Boolean,
                          val download_url: String,
                          val is_update: Boolean,
                          val release_note: String?)
