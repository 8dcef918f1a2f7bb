/*
 * Holds a Gson TypeToken for ResponseData<*>?, so the full generic type is visible at runtime.
 */
package com.velmebex.express.core

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ToResultAnyResponseToken : TypeToken<ResponseData<*>?>()
