package com.velmebex.core.netx.extensions

import com.google.gson.reflect.TypeToken

class HttpCallExtensionAwaitFlashResponseInlinedRetryRequestClosure1x1 : TypeToken<Any>()
