package com.velmebex.express.core

import com.google.gson.reflect.TypeToken

class AttendanceHttpCallExtensionToResultInlinedAwaitFlashResponseClosure4x1 : TypeToken<Any?>()
