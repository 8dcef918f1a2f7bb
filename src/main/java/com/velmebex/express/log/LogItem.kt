/*
 * A single entry in the upload batch, carrying only action_detail.
 */
package com.velmebex.express.log

data class LogItem(val action_detail: String)
