package com.velmebex.express.core

import com.google.gson.reflect.TypeToken

class AttendanceHttpCallExtensionToAttFailResultInlinedAwaitFlashResponseClosure1x1 : TypeToken<Any?>()
