/*
 * Single-field data class; Kotlin supplies equals, hashCode, copy and toString.
 */
package com.velmebex.express.task.data

data class TaskDetail(
    val dialog_msg: String
)
