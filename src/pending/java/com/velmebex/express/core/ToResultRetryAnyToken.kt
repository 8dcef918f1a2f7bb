package com.velmebex.express.core

import com.google.gson.reflect.TypeToken

/**
 * Captures Any? for Gson; JSON then parses into maps, lists, strings.
 */
class ToResultRetryAnyToken : TypeToken<Any?>()
