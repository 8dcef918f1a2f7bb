/*
 * Holds an app's name, package name and version name. Each of them may be null.
 */
package com.velmebex.express.down.data

data class DeviceApp(
        val appName: String?,
        val packageName: String?,
        val versionName: String?
)
