package com.velmebex.backyard.scan

import android.app.Activity
import android.content.Intent
import com.velmebex.core.activity.ShellActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * 扫码页 [ScanFragment] 与扫码登录结果页 [ScanResultFragment] 的宿主
 *
 * 以 "fragment_class_name" / "params" 启动；结果页以 [REQUEST_SCAN_AUTH] 打开，登录完成后扫码页一并关闭
 */
@AndroidEntryPoint(ShellActivity::class)
class ScanAuthActivity : Hilt_ScanAuthActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCAN_AUTH && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val REQUEST_SCAN_AUTH = 257
    }
}
