package com.velmebex.express.core

import com.google.gson.reflect.TypeToken

class AttendanceHttpCallExtensionToResultInlinedAwaitFlashResponseClosure3x1 : TypeToken<Any?>()
