// Stand-in for HMS ScanKit's OnResultCallback (com.huawei.hms.hmsscankit), which the registry does not
// serve: what a RemoteView calls with the codes it read.
package com.huawei.hms.hmsscankit

import com.huawei.hms.ml.scan.HmsScan

fun interface OnResultCallback {
    fun onResult(result: Array<HmsScan>?)
}
