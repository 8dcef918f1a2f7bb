/*
 * Common client parameters, read once from BasicConfig and DeviceUtils at construction;
 * convertToMap returns them with the fixed os value as a four-entry string map.
 */
package com.velmebex.core.net

import com.velmebex.core.persistence.BasicConfig
import com.velmebex.core.util.device.DeviceUtils

open class RequestData {
    var clientid: String = ""
    var clientsd: String = ""
    val os: String = "android"
    var version: String = ""

    init {
        clientid = BasicConfig.getInstance().clientId
        clientsd = BasicConfig.getInstance().clientSd
        version = DeviceUtils.getVersion()
    }

    fun convertToMap(): Map<String, String> = mapOf("clientid" to clientid, "clientsd" to clientsd, "os" to os, "version" to version)
}
