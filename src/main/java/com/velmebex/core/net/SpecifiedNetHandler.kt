/*
 * Contract for a handler that declares a codeType and handleCode and returns a HandleType from
 * handle.
 */
package com.velmebex.core.net

import okhttp3.Request

interface SpecifiedNetHandler {

    val codeType: CodeType

    val handleCode: Int

    suspend fun handle(code: Int, message: String?, data: Any?, request: Request): HandleType
}
