/*
 * Wraps one CriminalRecord, which MineService.getCriminalInfo returns inside ResponseData.
 */
package com.velmebex.express.mine

data class CriminalInfoData(
    val criminal_record: CriminalRecord
)
