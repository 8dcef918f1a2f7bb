/*
 * Upload request body holding a list of log entries plus the client tags.
 */
package com.velmebex.express.log

data class LogBody(val __logs__: List<LogItem>, val __tags__: ClientLog)
