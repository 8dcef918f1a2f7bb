package com.velmebex.backyard.scan

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.velmebex.backyard.R
import com.velmebex.backyard.scheme.SchemeServiceImpl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint

/**
 * 扫码页：扫到的二维码按 scheme 分发，扫码登录 (flashbackyard://fe/auth?token=…) 打开 [ScanResultFragment]
 *
 * 相机取帧和解码属于设备能力，这里是普通的替身：rim 里没有相机预览，扫到的文本经 [onScanResult] 传入
 */
@AndroidEntryPoint(ExpressFragment::class)
class ScanFragment : Hilt_ScanFragment() {

    override fun getLayoutRes() = R.layout.fragment_scan_login_layout

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TitleBar>(R.id.TitleScan).back.setOnClickListener { _mActivity.finish() }
    }

    /**
     * 扫码结果：交给 app 的 scheme 处理
     */
    fun onScanResult(text: String) {
        SchemeServiceImpl(_mActivity).process(Uri.parse(text))
    }
}
