/*
 * Passes QR scan-login requests directly to the injected data source and returns each call's
 * SingleResult unchanged, with no caching or extra logic.
 */
package com.velmebex.express.scanlogin

import com.velmebex.core.netx.SingleResult
import com.velmebex.express.scanlogin.data.ScanLoginDataSource
import com.velmebex.express.scanlogin.data.model.NewScanLoginCheckBody
import com.velmebex.express.scanlogin.data.model.ScanLoginCheck
import com.velmebex.express.scanlogin.data.model.ScanLoginCheckBody
import javax.inject.Inject

class ScanLoginRepository @Inject constructor(private val dataSource: ScanLoginDataSource) {
    suspend fun qrLogin(body: NewScanLoginCheckBody): SingleResult<Any> = dataSource.qrLogin(body)

    /**
     * Check and cancel take the same ScanLoginCheckBody type, but only check returns
     * ScanLoginCheck data.
     */
    suspend fun checkQrLogin(body: ScanLoginCheckBody): SingleResult<ScanLoginCheck> = dataSource.checkQrLogin(body)
    suspend fun cancelQrLogin(body: ScanLoginCheckBody): SingleResult<Any> = dataSource.cancelQrLogin(body)
}
