/*
 * Pairs a tid with a sessionid as a RequestData subtype.
 */
package com.velmebex.express.login.data

import com.velmebex.core.net.RequestData

data class ReLoginRequestBody(
	val tid: String, val sessionid: String
) : RequestData()
