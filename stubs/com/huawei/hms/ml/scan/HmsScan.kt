// Stand-in for HMS ScanKit's HmsScan (com.huawei.hms.ml.scan), which the registry does not serve:
// one code the scanner read. Here a test hands the value in (see RemoteView.scanCode).
package com.huawei.hms.ml.scan

class HmsScan(
    /** The text the code holds. */
    @JvmField val originalValue: String,
    @JvmField val scanType: Int = QRCODE_SCAN_TYPE
) {
    companion object {
        const val QRCODE_SCAN_TYPE = 1
        const val ALL_SCAN_TYPE = 0
    }
}
