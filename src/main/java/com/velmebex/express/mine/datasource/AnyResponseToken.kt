/*
 * Gson type token for ResponseData<Any>, so Gson can read it generically.
 */
package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class AnyResponseToken : TypeToken<ResponseData<Any>>()
