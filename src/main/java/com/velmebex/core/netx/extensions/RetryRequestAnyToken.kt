/*
 * Gson type token for an untyped Any value, as a class.
 */
package com.velmebex.core.netx.extensions

import com.google.gson.reflect.TypeToken

class RetryRequestAnyToken : TypeToken<Any>()
