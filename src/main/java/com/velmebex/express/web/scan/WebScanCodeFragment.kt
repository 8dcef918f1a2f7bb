/*
 * Embeds a barcode scanning view in a fragment and passes the first decoded value to one of three
 * places. On each result, the shared mWaitJsCall flag blocks further handling and the scanner is
 * paused. The value then goes to the dealWithScanResult callback if one is set, otherwise to the
 * previous fragment, otherwise to the host activity as an Intent extra. Scanning starts again when
 * the fragment resumes, or when resume() clears the flag after two seconds. Each lifecycle
 * callback is forwarded to the lateinit remoteView, so onViewPrepared must build it before those
 * callbacks run.
 */
package com.velmebex.express.web.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.express.web.R
import com.velmebex.widget.titlebar.TitleBar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan

class WebScanCodeFragment : ExpressFragment() {
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    private lateinit var remoteView: RemoteView

    override fun getLayoutRes(): Int {
        return R.layout.fragment_web_scan_code
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // Kept in the companion object so that the static resume() can reach this fragment's
        // scanner.
        instance = this@WebScanCodeFragment
        val dm = resources.displayMetrics
        val density = dm.density
        mScreenWidth = resources.displayMetrics.widthPixels
        mScreenHeight = resources.displayMetrics.heightPixels
        // Converts the dp size to pixels; with a density of 2.0, the 200 dp frame becomes 400 px.
        val scanFrameSize = (SCAN_FRAME_SIZE * density).toInt()
        val rect = Rect()
        // Centres the box on the screen; on a 1080x1920 screen with a 400 px frame, it spans
        // 340..740 horizontally and 760..1160 vertically.
        rect.left = mScreenWidth / 2 - scanFrameSize / 2
        rect.right = mScreenWidth / 2 + scanFrameSize / 2
        rect.top = mScreenHeight / 2 - scanFrameSize / 2
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2

        remoteView = RemoteView
            .Builder().setContext(_mActivity).setBoundingBox(rect)
            .setFormat(HmsScan.ALL_SCAN_TYPE).build()
        // Subscribe to the scanning result callback event.
        remoteView.setOnResultCallback {
            // Only the first decoded code is used; a null or empty result list gives null, so
            // nothing happens.
            val scan = it?.firstOrNull()
            scan?.originalValue?.let { value ->
                if (!mWaitJsCall) {
                    // Set before pausing so that repeated callbacks for the same code are ignored
                    // until onResume or resume() clears the flag.
                    mWaitJsCall = true
                    remoteView.onPause()
                    // The callback takes priority; without one, a previous fragment receives a
                    // fragment result, and otherwise the activity result is set and the activity
                    // closes.
                    if (dealWithScanResult == null && preFragment != null) {
                        setFragmentResult(Activity.RESULT_OK, Bundle().apply { putString(SCAN_RESULT, value) })
                        pop()
                    } else if (dealWithScanResult == null) {
                        _mActivity.setResult(Activity.RESULT_OK, Intent().putExtra(SCAN_RESULT, value))
                        _mActivity.finish()
                    } else {
                        // The scanner stays paused until resume() or onResume resets the flag.
                        dealWithScanResult?.invoke(value)
                    }
                }
            }
        }


        // Load the lifecycle of the huawei scanning kit.
        remoteView.onCreate(savedInstanceState)

        // Add the layout of the huawei scanning kit to the page.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Add content.
        val layout = requireView().findViewById<FrameLayout>(R.id.fl_scan)
        layout.addView(remoteView, params)

        remoteView.animate().start()

        // TitleBar
        val titleBarBack = requireView().findViewById<TitleBar>(R.id.titleBar).back
        titleBarBack.setOnClickListener {
            onBackPressedSupport()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // If there is a previous fragment, pop() is used.
        if (preFragment != null) {
            // Reports a cancel with no data, as the activity path below does.
            setFragmentResult(Activity.RESULT_CANCELED, null)
            pop()
            return true
        }
        _mActivity.setResult(Activity.RESULT_CANCELED)
        _mActivity.finish()
        return true
    }

    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Re-arms result handling each time the fragment returns to the foreground.
        mWaitJsCall = false
        remoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    companion object {
        /**
         * Side length of the square scan box in dp, converted to pixels in onViewPrepared.
         */
        const val SCAN_FRAME_SIZE = 200
        /**
         * Key for the scanned text in both the fragment result Bundle and the activity result
         * Intent; the hand-input screen uses it too.
         */
        const val SCAN_RESULT = "web_scan_result"

        // 二维码是否等待 js 调用
        var mWaitJsCall = false

        // 处理二维码的结果
        var dealWithScanResult: ((String) -> Unit)? = null

        private var instance: WebScanCodeFragment? = null

        /**
         * 可以让手动继续扫码
         *
         */
        fun resume() {
            // Runs on the main thread after 2000 ms; if no fragment instance exists, only the flag
            // is reset.
            Handler(Looper.getMainLooper()).postDelayed({
                // 暂停 2s 再扫下一个
                mWaitJsCall = false
                instance?.remoteView?.onResume()
            }, 2000)
        }
    }
}
