package com.velmebex.core.net

import okhttp3.Request

interface SpecifiedNetHandler {

    fun getCodeType(): CodeType

    fun getHandleCode(): Int

    suspend fun handle(code: Int, message: String?, data: Any?, request: Request): HandleType
}
