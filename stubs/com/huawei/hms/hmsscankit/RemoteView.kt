// Stand-in for HMS ScanKit's RemoteView (com.huawei.hms.hmsscankit), which the registry does not serve.
// The real view runs the camera and decodes codes; a scanner is a device, so here the view shows
// nothing and a test hands it the code the camera would see (scan / RemoteView.scanCode). As with the
// real kit, a code reaches the result callback only while the view is resumed (onResume..onPause).
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.ml.scan.HmsScan

class RemoteView private constructor(
    context: Context,
    val boundingBox: Rect?,
    val format: Int
) : FrameLayout(context) {

    private var callback: OnResultCallback? = null

    /** True while the (stand-in) camera is scanning. */
    var isScanning = false
        private set

    fun setOnResultCallback(callback: OnResultCallback?) {
        this.callback = callback
    }

    fun onCreate(savedInstanceState: Bundle?) {
        live.add(this)
    }

    fun onStart() {}

    fun onResume() {
        isScanning = true
    }

    fun onPause() {
        isScanning = false
    }

    fun onStop() {
        isScanning = false
    }

    fun onDestroy() {
        isScanning = false
        live.remove(this)
    }

    /** What the camera would read: hands [value] to the result callback; false when not scanning. */
    fun scan(value: String): Boolean {
        if (!isScanning) return false
        callback?.onResult(arrayOf(HmsScan(value)))
        return true
    }

    class Builder {
        private var context: Context? = null
        private var boundingBox: Rect? = null
        private var format: Int = HmsScan.ALL_SCAN_TYPE

        fun setContext(activity: Activity): Builder = apply { context = activity }

        fun setBoundingBox(rect: Rect?): Builder = apply { boundingBox = rect }

        /**
         * Keeps only the first format and ignores [formats]; the real builder scans for all given
         * formats.
         */
        fun setFormat(format: Int, vararg formats: Int): Builder = apply { this.format = format }

        fun build(): RemoteView =
            RemoteView(context ?: throw IllegalStateException("setContext() first"), boundingBox, format)
    }

    companion object {
        private val live = mutableListOf<RemoteView>()

        /** Hands [value] to the scanning view on screen (the latest one); false when none is scanning. */
        @JvmStatic
        fun scanCode(value: String): Boolean = live.lastOrNull { it.isScanning }?.scan(value) ?: false
    }
}
