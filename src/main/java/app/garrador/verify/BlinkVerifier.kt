/*
 * Confirms a liveness blink check from a stream of detected faces. processFace runs once per
 * frame, but only while verifyTarget is set and verified is still false. It counts blinks per eye
 * from the eye aspect ratio of 68-point landmarks. When each eye has at least two blinks, it
 * latches verified, reports success and elapsed time to the target's view, and clears the prompt.
 * Otherwise, when no target is set or it is already verified, it clears the blink counts.
 */
package app.garrador.verify

import app.face.detector.core.model.Face
import app.face.detector.core.model.FacePoint
import android.content.Context
import android.graphics.Matrix
import app.garrador.tracking.BlinkCounter
import app.garrador.tracking.ShakeHeadTracker
import app.garrador.tracking.NodTracker
import app.garrador.tracking.HeadStillTracker
import com.velmebex.garrador.view.DetectAction
import com.velmebex.garrador.view.FaceVerifyView

class BlinkVerifier(var context: Context) {
    var verifyTarget: FaceVerifyTarget? = null
    var startListener: VerifyStateListener? = null
    var stopListener: VerifyStateListener? = null
    var previewWidth = 0
    var previewHeight = 0
    var matrix: Matrix? = null
    var pivotX = 0.5f
    var pivotY = 0.5f
    var detecting = false
    var paused = false
    var verified = false

    //检测variables
    var blinkCounter = BlinkCounter()
    var shakeTracker = ShakeHeadTracker()
    var nodTracker: NodTracker
    var headTracker: HeadStillTracker

    init {
        nodTracker = NodTracker()
        headTracker = HeadStillTracker()
    }

    fun interface FaceResultCallback {
        fun onFaceResult(index: Int, face: Face)
    }

    interface VerifyStateListener {
        fun onStart()
        fun onStop()
    }

    interface FaceVerifyTarget

    var listener: FaceResultCallback? = null

    /**
     * Clears the shake tracker's fields one by one and resets the nod tracker and blink counter;
     * it does not change verified or the head-still tracker.
     */
    fun reset() {
        shakeTracker.frameCount = 0
        shakeTracker.hitCount = 0
        shakeTracker.detected = false
        shakeTracker.lastValue = 0.0f
        nodTracker.reset()
        blinkCounter.reset()
    }

    fun processFace(face: Face) {
        if (verifyTarget != null && !verified) {
            var blinkDetected  = false

            // 隔帧检测：跳过一帧后恢复
            if (blinkCounter.skipNextFrame) {
                // A flagged frame is skipped entirely, including the success check below, and the
                // flag is cleared so the next frame is read.
                blinkCounter.skipNextFrame = false
            } else {
                // Indices 36–41 are the left eye in a 68-point layout; any other landmark count
                // yields an empty list.
                val leftEyeLandmarks: List<FacePoint> = if (face.landmarks.size == 68) face.landmarks.subList(36, 42) else ArrayList()
                val leftEAR = blinkCounter.eyeAspectRatio(leftEyeLandmarks)
                // A blink is a closed run that ends. For example, three frames below 0.2 followed
                // by one open frame add one left blink and zero the run.
                if (leftEAR < 0.2) {
                    blinkCounter.leftClosedFrames++
                } else {
                    if (blinkCounter.leftClosedFrames > 0) {
                        blinkCounter.leftBlinks++
                    }
                    blinkCounter.leftClosedFrames = 0
                }

                val rightEyeLandmarks: List<FacePoint> = if (face.landmarks.size == 68) face.landmarks.subList(42, 48) else ArrayList()
                val rightEAR = blinkCounter.eyeAspectRatio(rightEyeLandmarks)
                if (rightEAR < 0.2) {
                    blinkCounter.rightClosedFrames++
                } else {
                    if (blinkCounter.rightClosedFrames > 0) {
                        blinkCounter.rightBlinks++
                    }
                    blinkCounter.rightClosedFrames = 0
                }

                // The eyes are counted independently, so left 3 and right 1 keeps waiting until
                // the right eye also reaches 2.
                if (blinkCounter.leftBlinks >= 2 && blinkCounter.rightBlinks >= 2) {
                    blinkDetected = true
                }
            }

            if (blinkDetected) {
                verified = true
                // This is an unchecked cast, so a target of any other FaceVerifyTarget type throws
                // ClassCastException here.
                val viewTarget = verifyTarget as FaceVerifyView.BlinkTarget
                val action = DetectAction.Blink
                viewTarget.view.verifyCompleteListener?.result(action, true)

                val statListener = viewTarget.view.verifyStatisticListener
                if (statListener != null) {
                    // Elapsed time runs from the target's startTime to this frame.
                    val duration = System.currentTimeMillis() - viewTarget.startTime
                    statListener.statistic(action, duration)
                }

                viewTarget.view.promptText.text = ""
                viewTarget.view.performAction(null)
            }
        } else {
            // Clearing the counts on every idle frame makes a new session start counting from
            // zero.
            blinkCounter.reset()
        }
    }

}
