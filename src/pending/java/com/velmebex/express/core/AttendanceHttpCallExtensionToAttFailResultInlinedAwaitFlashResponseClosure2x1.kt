package com.velmebex.express.core

import com.google.gson.reflect.TypeToken

class AttendanceHttpCallExtensionToAttFailResultInlinedAwaitFlashResponseClosure2x1 : TypeToken<Any?>()
