/*
 * Forwards a request for a real phone number, built from virtual-number data, to the injected data
 * source and returns its wrapped result unchanged.
 */
package com.velmebex.express.dial.repository

import com.velmebex.core.netx.SingleResult
import com.velmebex.express.dial.DialPhoneRealData
import com.velmebex.express.dial.DialPhoneVirData
import com.velmebex.express.dial.datasource.DialDataSource

import javax.inject.Inject

class DialRepository @Inject constructor(private var dataSource: DialDataSource) {
    suspend fun realPhoneNum(mDialPhoneVirData: DialPhoneVirData): SingleResult<DialPhoneRealData> {
        return this.dataSource.getRealPhoneNum(mDialPhoneVirData)
    }
}
