/*
 * Fetches real phone data for given virtual phone data by delegating to a lazily built DialService
 * and wrapping the reply as a SingleResult.
 */
package com.velmebex.express.dial.datasource

import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.extensions.singleResult
import com.velmebex.express.dial.DialPhoneRealData
import com.velmebex.express.dial.DialPhoneVirData
import com.velmebex.express.dial.DialService
import javax.inject.Inject

class DialDataSource @Inject constructor() {
    /**
     * Built by DialServiceCreator on first use, not when the class is injected.
     */
    private val mService: DialService by lazy(DialServiceCreator)

    /**
     * The result of singleResult is cast to the real-phone result type.
     */
    suspend fun getRealPhoneNum(mDialPhoneVirData: DialPhoneVirData): SingleResult<DialPhoneRealData> =
        mService.getRealPhoneNum(mDialPhoneVirData).singleResult(toastError = true) as SingleResult<DialPhoneRealData>

}
