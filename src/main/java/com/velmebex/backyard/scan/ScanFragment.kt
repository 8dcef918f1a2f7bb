package com.velmebex.backyard.scan

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.velmebex.backyard.R
import com.velmebex.backyard.scheme.SchemeServiceImpl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.express.web.scan.WebScanCodeFragment
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint

/**
 * 扫码页：扫到的二维码按 scheme 分发，扫码登录 (flashbackyard://fe/auth?token=…) 打开 [ScanResultFragment]
 */
@AndroidEntryPoint(ExpressFragment::class)
class ScanFragment : Hilt_ScanFragment() {
    private lateinit var remoteView: RemoteView

    override fun getLayoutRes() = R.layout.fragment_scan_login_layout

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        val dm = resources.displayMetrics
        val scanFrameSize = (WebScanCodeFragment.SCAN_FRAME_SIZE * dm.density).toInt()
        val rect = Rect()
        rect.left = dm.widthPixels / 2 - scanFrameSize / 2
        rect.right = dm.widthPixels / 2 + scanFrameSize / 2
        rect.top = dm.heightPixels / 2 - scanFrameSize / 2
        rect.bottom = dm.heightPixels / 2 + scanFrameSize / 2

        remoteView = RemoteView
            .Builder().setContext(_mActivity).setBoundingBox(rect)
            .setFormat(HmsScan.QRCODE_SCAN_TYPE).build()
        // Subscribe to the scanning result callback event.
        remoteView.setOnResultCallback {
            it?.firstOrNull()?.originalValue?.let { value ->
                remoteView.onPause()
                onScanResult(value)
            }
        }

        // Load the lifecycle of the huawei scanning kit.
        remoteView.onCreate(savedInstanceState)

        // Add the layout of the huawei scanning kit to the page.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.findViewById<FrameLayout>(R.id.rim).addView(remoteView, params)

        view.findViewById<TitleBar>(R.id.TitleScan).back.setOnClickListener { _mActivity.finish() }
    }

    /**
     * 扫码结果：交给 app 的 scheme 处理
     */
    fun onScanResult(text: String) {
        SchemeServiceImpl(_mActivity).process(Uri.parse(text))
    }

    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }
}
