package com.velmebex.garrador.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.velmebex.ai.face.tflite.TFLiteFaceDetectionAPIModel
import facekit.core.camera.CameraSource
import facekit.core.camera.vision.model.Face
import facekit.sdk.core.api.detection.AuthException
import facekit.sdk.core.api.detection.FaceDetector
import java.io.File
import java.io.IOException

/**
 * 活体检测的相机预览：相机帧在 [inferenceHandler] 线程上做人脸检测，结果回到主线程交给 [facesListener]；
 * 视图尺寸确定后通过 [sizeListener] 告知。人脸检测需要 SDK 授权，未授权时不做检测
 */
open class FaceDetectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CameraSource.ImageListener {

    var facesListener: ((List<Face?>?) -> Unit)? = null
    var sizeListener: ((Int, Int) -> Unit)? = null
    var inferenceThread: HandlerThread? = null
    var inferenceHandler: Handler? = null

    /** 人脸检测器，SDK 未授权时为 null */
    val detector: FaceDetector? = createDetector(context)

    val camera = CameraSource()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 上一帧还在检测时丢弃新帧 */
    @Volatile
    private var inferring = false

    fun setImageListener(listener: CameraSource.ImageListener?) {
        camera.imageListener = listener
    }

    fun onResume() {
        // Cleared in case a frame was in flight when the view stopped, which would otherwise block
        // every later frame.
        inferring = false
        camera.start()
    }

    fun onStop() {
        camera.stop()
        // Only quits the thread. The owner must create inferenceThread and inferenceHandler again
        // before frames are detected.
        inferenceThread?.quitSafely()
        inferenceThread = null
        inferenceHandler = null
    }

    override fun onImage(image: Bitmap, rotation: Int) {
        // Frames are dropped until the owner sets inferenceHandler, and again after onStop()
        // clears it.
        val handler = inferenceHandler ?: return
        val faceDetector = detector ?: return
        // Only one frame is in flight at a time. Frames arriving meanwhile are dropped, not
        // queued.
        if (inferring) return
        inferring = true
        handler.post {
            val faces: List<Face?> = faceDetector.detect(image, rotation)
            // The flag is cleared on the main thread in the same step that delivers faces, so the
            // next frame starts only after this result is queued.
            mainHandler.post {
                inferring = false
                facesListener?.invoke(faces)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes seen during layout are not reported.
        if (w > 0 && h > 0) {
            sizeListener?.invoke(w, h)
        }
    }

    private fun createDetector(context: Context): FaceDetector? {
        return try {
            // The model is read from filesDir. If create throws AuthException or IOException,
            // detector stays null and onImage skips every frame.
            TFLiteFaceDetectionAPIModel.create(context, File(context.filesDir, MODEL_FILE).absolutePath, INPUT_SIZE)
        } catch (e: AuthException) {
            Log.e(TAG, "face detector: ${e.message}")
            null
        } catch (e: IOException) {
            Log.e(TAG, "face detector model: ${e.message}")
            null
        }
    }

    companion object {
        private const val TAG = "FaceDetectView"

        /** 人脸检测模型 */
        private const val MODEL_FILE = "face_detection.tflite"

        /** 模型输入边长（320x320，4200 个 anchor） */
        private const val INPUT_SIZE = 320
    }
}
