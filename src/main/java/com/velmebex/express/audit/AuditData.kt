/*
 * Serializable payload holding a nullable count and a nullable list of strings.
 */
package com.velmebex.express.audit

import java.io.Serializable
import java.util.ArrayList

data class AuditData(
        val count: Int?,
        val items: ArrayList<String>?
) : Serializable
