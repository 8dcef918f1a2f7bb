/*
 * Captures ResponseData<out Any> as a Gson type for error bodies.
 */
package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class OutAnyResponseToken : TypeToken<ResponseData<out Any>>()
