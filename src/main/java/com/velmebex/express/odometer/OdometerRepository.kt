/*
 * Injectable pass-through that forwards mileage submission and per-date mileage lookup to
 * OdometerDataSource and returns its SingleResult unchanged.
 */
package com.velmebex.express.odometer

import com.velmebex.core.netx.SingleResult
import com.velmebex.express.odometer.data.MileData
import com.velmebex.express.odometer.data.OdometerBody
import javax.inject.Inject

class OdometerRepository @Inject constructor(
    private val dataSource: OdometerDataSource
) {
    suspend fun submitMileage(body: OdometerBody): SingleResult<Any> = dataSource.submitMileage(body)
    /**
     * mileage_date is forwarded as given; no format check happens here.
     */
    suspend fun getMileInfo(mileage_date: String): SingleResult<MileData> = dataSource.getMileInfo(mileage_date)
}
