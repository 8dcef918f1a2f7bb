/*
 * Per-service row holding the service key, its current host and a nullable history set.
 */
package com.velmebex.express.changhost

data class HostData(
        val service: String,
        var current_host: String,
        val history_host: MutableSet<String>?
)
