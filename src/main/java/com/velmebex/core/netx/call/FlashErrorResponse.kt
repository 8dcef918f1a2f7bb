/*
 * Deprecated exception that carries a parsed error body as its data.
 */
package com.velmebex.core.netx.call

@Deprecated(message = "use FlashErrorResponseX instead")
open class FlashErrorResponse(
    val data: Any?
) : Throwable()
