/*
 * Exposes the app download list by delegating to the injected data source. The list inside the
 * result may be null.
 */
package com.velmebex.express.down

import com.velmebex.core.netx.SingleResult
import com.velmebex.express.down.data.DownLoad

import javax.inject.Inject

class DownRepository @Inject constructor(private val dataSource: DownDataSource) {
    suspend fun appDownload(): SingleResult<List<DownLoad>?> = dataSource.appDownload()
}
