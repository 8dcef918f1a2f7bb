/*
 * Training link and message attached to a clock-out check.
 */
package com.velmebex.express.msg.data

data class TrainingDetail(val url: String, val message: String)
