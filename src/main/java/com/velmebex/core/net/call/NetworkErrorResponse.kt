/*
 * Error response for an unreachable network, which fills its code from CODE_NETWORK_ERROR and its
 * message from an app string resource by default.
 */
package com.velmebex.core.net.call

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.CODE_NETWORK_ERROR
import com.velmebex.core.net.R

data class NetworkErrorResponse constructor(
    override var code: Int = CODE_NETWORK_ERROR,
    override var message: String = ApplicationHolder.application().resources.getString(R.string.network_is_unreachable)
): BaseResponse()
