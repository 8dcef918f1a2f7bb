/*
 * Immutable holder of device model, network type, OS, app version, coordinates kept as strings,
 * and client and device ids; only network_type may be null.
 */
package com.velmebex.express.login.data

data class DeviceInfoData(
        val device_model: String,
        val network_type: String?,
        val lat: String,
        val lng: String,
        val version: String,
        val os: String,
        val client_id: String,
        val device_id: String)
