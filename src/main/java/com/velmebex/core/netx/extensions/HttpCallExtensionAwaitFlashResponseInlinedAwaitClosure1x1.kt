package com.velmebex.core.netx.extensions

import com.google.gson.reflect.TypeToken

class HttpCallExtensionAwaitFlashResponseInlinedAwaitClosure1x1 : TypeToken<Any>()
