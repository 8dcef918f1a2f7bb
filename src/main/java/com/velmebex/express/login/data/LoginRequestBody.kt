/*
 * Pairs a login name with a password as a RequestData subtype.
 */
package com.velmebex.express.login.data

import com.velmebex.core.net.RequestData

data class LoginRequestBody(
	val login: String, val password: String
) : RequestData()
