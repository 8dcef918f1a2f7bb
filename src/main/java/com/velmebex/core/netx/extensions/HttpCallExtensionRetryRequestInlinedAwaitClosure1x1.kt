package com.velmebex.core.netx.extensions

import com.google.gson.reflect.TypeToken

class HttpCallExtensionRetryRequestInlinedAwaitClosure1x1 : TypeToken<Any>()
