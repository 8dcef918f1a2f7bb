package com.velmebex.garrador.view

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velmebex.garrador.R
import com.velmebex.garrador.net.DetectClient

/**
 * 活体检测页（[DetectClient.start] 打开）：检测结果交给 [DetectClient.mResultCallBack]，检测完成或手机移开后关闭
 */
class LivenessActivity : AppCompatActivity() {

    private lateinit var verifyView: FaceVerifyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liveness)
        verifyView = findViewById(R.id.faceVerifyView)
        verifyView.init(this)
        // Moving the phone away closes the page without calling mResultCallBack.
        verifyView.addOnPhoneMoveListener { finish() }
        verifyView.setOnVerifyComplete(object : FaceVerifyView.OnVerifyComplete {
            // May be called for each action while the check continues; only success() closes the
            // page.
            override fun result(action: DetectAction?, success: Boolean?) {
                DetectClient.mResultCallBack?.result(action, success)
            }

            override fun success(frames: MutableList<Bitmap>?) {
                DetectClient.mResultCallBack?.success(frames)
                finish()
            }
        })
        verifyView.startVerify()
    }

    override fun onResume() {
        super.onResume()
        verifyView.onResume()
    }

    override fun onPause() {
        // Paused before super, the reverse of onResume's order.
        verifyView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        verifyView.onDestroy()
        super.onDestroy()
    }
}
