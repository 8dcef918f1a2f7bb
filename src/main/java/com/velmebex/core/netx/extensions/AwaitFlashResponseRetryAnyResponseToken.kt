/*
 * Gson type token for ResponseData with any payload type.
 */
package com.velmebex.core.netx.extensions

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class AwaitFlashResponseRetryAnyResponseToken : TypeToken<ResponseData<out Any>>()
