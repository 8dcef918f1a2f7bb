/*
 * Runs a face liveness check inside a layout that holds a camera preview, a prompt text and an
 * error text. The `init` method loads the shuffle flag, timeout, action list and count from
 * `DetectClient` into an `ActionSequence`, and `startVerify` binds the face-status callback two
 * seconds after playing the gaze prompt. Each frame's face list goes to `onFacesDetected`, which
 * does four things in turn: it enforces the per-action timeout, handles lost faces, feeds landmark
 * points to the blink, nod or shake check for `currentActionId`, and classifies face size and
 * position into a status code for `onFaceStatus`. Status 0 captures a frame and calls
 * `performAction`. That method pops the next action and plays its sound, and the sound's callback
 * arms the matching check, which calls `performAction` again when it succeeds. When no actions
 * remain, the preview stops and `success` receives the captured frames; the order the code needs
 * is `init`, then `onResume`, then `startVerify`.
 */
package com.velmebex.garrador.view

import facekit.core.camera.vision.model.Face
import facekit.core.camera.vision.util.FrameMatrixBuilder
import app.garrador.verify.ActionSequence
import app.garrador.verify.BlinkVerifier
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velmebex.garrador.R
import com.velmebex.garrador.audio.PlaySound
import com.velmebex.garrador.net.DetectClient
import com.velmebex.garrador.shake.ShakeListener
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min

open class FaceVerifyView : LinearLayout {

    /**
     * Set by `initViews` in every constructor. It supplies both the face lists (`facesListener`)
     * and the first preview size (`sizeListener`).
     */
    lateinit var previewView: FaceDetectView
    lateinit var promptText: TextView
    lateinit var errorText: TextView

    private var phoneMoveListener: OnPhoneMoveListener? = null
    internal var verifyCompleteListener: OnVerifyComplete? = null
    internal var verifyStatisticListener: OnVerifyStatistic? = null
    /**
     * Holds all per-action state: trackers, the armed listeners, the `detecting`/`paused` flags,
     * the cached matrix and the preview size. It is created in `init`, so every method that
     * touches it before `init` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var faceDetector: BlinkVerifier
    /**
     * Acts as a queue: `performAction` consumes `actions[0]`, and `onFaceStatus` calls `advance()`
     * once the gaze check passes.
     */
    private lateinit var actionSequence: ActionSequence
    private lateinit var actionList: List<DetectAction>
    private var shakeListener: ShakeListener? = null

    /**
     * Uptime in milliseconds of the first empty face list in the current run of empty lists. A
     * value of 0 means no run is being timed.
     */
    private var lastNoFaceTime: Long = 0L

    /**
     * Cleared and then filled with one copy at gaze success (status 0), and handed to
     * `OnVerifyComplete.success` at the end.
     */
    private val capturedFrames = ArrayList<Bitmap>()
    /**
     * Armed at gaze success. Only while it is true are empty face lists timed toward
     * `phoneMoveListener.move()`.
     */
    private var faceLost = false

    /**
     * Milliseconds that face lists may stay empty before the phone-move callback fires.
     */
    private var emptyTimeout = 1000

    private var currentActionId = ACTION_NONE

    /**
     * Starts at -1 so that it differs from the first real action id, which starts that action's
     * timeout clock.
     */
    private var lastActionId = -1
    private var detectNum = 0
    private var isShuffle = true
    /**
     * A value of -1, or any value of 0 or less, disables the action timeout. It is overwritten
     * from `DetectClient.mTimeout` in `init`.
     */
    private var timeout: Long = -1
    private var actionStartTime: Long = 0

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.view_face_verify, this)

        previewView = inflate.findViewById(R.id.livePreview)
        promptText = inflate.findViewById(R.id.tv_show)
        errorText = inflate.findViewById(R.id.tv_error_show)
    }

    fun addOnPhoneMoveListener(listener: OnPhoneMoveListener) {
        this.phoneMoveListener = listener
    }

    /**
     * Time of `startVerify`. The gaze duration reported at status 0 is measured from here.
     */
    private val startTime = AtomicLong()
    /**
     * The no-argument `Handler` binds to the looper of the thread that builds the view. Message
     * code `ACTION_NONE + 17` (17) therefore runs `bindFaceCallback` on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ACTION_NONE + 17) {
                bindFaceCallback()
            }
        }
    }

    fun startVerify() {
        PlaySound.play(context, R.raw.gaze, null)
        promptText.text = resources.getString(R.string.please_attention)
        startTime.set(System.currentTimeMillis())

        // Until the callback is bound, `faceDetector.listener` is null and `onFacesDetected` skips
        // classification. Face results are therefore ignored for the first 2 seconds after the
        // prompt.
        Thread(Runnable {
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val message = Message.obtain()
            message.data = Bundle()
            message.what = ACTION_NONE + 17
            handler.sendMessage(message)
        }).start()
    }

    private fun playBlinkSound() {
        // The check is armed only through the sound's callback, so the detector is not measuring
        // this action until `PlaySound` invokes it.
        PlaySound.play(context, R.raw.blink, {
            startBlinkCheck()
        })
    }

    private fun playNodSound() {
        PlaySound.play(context, R.raw.nod_head, {
            startNodCheck()
        })
    }

    private fun playShakeSound() {
        PlaySound.play(context, R.raw.shaking_left, {
            startShakeCheck()
        })
    }


    fun init(context: Context) {
        init(context, 0)
    }

    fun init(context: Context, camera: Int) {
        // Requires the preview child from `initViews`, because `createDetector` attaches listeners
        // to it.
        if (!this::previewView.isInitialized) {
            throw NullPointerException("live preview is null")
        }

        //初始化faceDetector
        createDetector()

        //打乱动作
        isShuffle = DetectClient.mIsShuffle
        timeout = DetectClient.mTimeout
        actionList = DetectClient.mActionList
        detectNum = DetectClient.mDetectNum
        // `init` must run before `startVerify`, because `onFaceStatus` and `performAction` read
        // `actionSequence`.
        actionSequence = ActionSequence(isShuffle, actionList, detectNum)

        shakeListener = ShakeListener(context)
        // Shaking the device replays the action currently being checked, through
        // `reDetectCurAction`.
        shakeListener!!.setOnShakeListener(object : ShakeListener.OnShakeListener {
            override fun onShake(mContext: Context) {
                reDetectCurAction()
            }
        })
    }

    fun init(fragment: Fragment) {
        // `activity!!` throws if the fragment is not attached.
        this.init(fragment.activity!!)
    }

    fun init(fragment: Fragment, camera: Int) {
        this.init(fragment.activity!!)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The shake listener is started only here. If `init` runs after the view is attached, it
        // stays stopped until the view is attached again.
        shakeListener?.start()
    }

    fun onDestroy() {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shakeListener?.stop()
    }

    /**
     * Each call starts a new `inference` `HandlerThread` and gives it to the preview. It then
     * calls `refresh`, which unbinds the face callback, so `startVerify` has to follow `onResume`.
     */
    fun onResume() {
        previewView.onResume()
        previewView.setImageListener(previewView)
        // background thread that runs the face inference
        val inferenceThread = HandlerThread("inference")
        inferenceThread.start()
        previewView.inferenceThread = inferenceThread
        previewView.inferenceHandler = Handler(inferenceThread.looper)
        refresh()
    }

    fun onPause() {
        previewView.onStop()
    }

    fun refresh() {
        // Does nothing to the detector before `init`. Afterwards it disarms every check and clears
        // every callback, so face lists are ignored until `bindFaceCallback` runs again.
        if (this::faceDetector.isInitialized) {
            faceDetector.detecting = false
            faceDetector.paused = false
            faceDetector.verified = false
            faceDetector.listener = null
            faceDetector.verifyTarget = null
            faceDetector.startListener = null
            faceDetector.stopListener = null
        }

        // Empty face lists are ignored again until the next gaze success.
        faceLost = false
    }


    private fun createDetector() {
        faceDetector = BlinkVerifier(context)
        previewView.facesListener = this::onFacesDetected
        previewView.sizeListener = this::setPreviewSize

    }

    /**
     * Clears its own listener, so only the first reported size is stored. `onFacesDetected` later
     * shrinks it to fit the image's aspect ratio.
     */
    private fun setPreviewSize(width: Int, height: Int) {
        previewView.sizeListener = null
        faceDetector.previewWidth = width
        faceDetector.previewHeight = height
    }

    private fun bindFaceCallback() {
        faceDetector.listener = BlinkVerifier.FaceResultCallback(this::onFaceStatus)
    }


    private fun onFacesDetected(facesList: List<Face?>?) {
        if (facesList == null) {
            return
        }
        if (facesList.isNotEmpty()) {
            // The clock only advances on frames that contain a face. For example, with timeout
            // 10000 and the action clock set at t=1000, a face frame at t=11500 gives 10500 >
            // 10000, so `result(action, false)` is sent and the sequence moves to the next action.
            if (timeout > 0) {
                if (lastActionId != currentActionId && currentActionId != ACTION_NONE) {
                    lastActionId = currentActionId
                    actionStartTime = System.currentTimeMillis()
                } else if (lastActionId == currentActionId) {
                    val curTime = System.currentTimeMillis()
                    if(curTime - actionStartTime > timeout){
                        val curAction = when(currentActionId) {
                            DetectAction.ShakeHead.id -> DetectAction.ShakeHead
                            DetectAction.Nod.id -> DetectAction.Nod
                            DetectAction.Blink.id -> DetectAction.Blink
                            else -> null
                        }
                        verifyCompleteListener!!.result(curAction,false)
                        performAction(null)
                    }
                }
            }
            // A frame with a face ends any run of empty frames.
            lastNoFaceTime = 0
        } else {
            // Before gaze success, or after a phone-move report, empty frames are ignored.
            if (!faceLost) {
                return
            }

            if (lastNoFaceTime == 0L) {
                lastNoFaceTime = SystemClock.uptimeMillis()
            }

            // Example: with emptyTimeout 1000 and the first empty frame at uptime 5000, an empty
            // frame at 6100 (1100 > 1000) fires `move()` and disarms `faceLost`. Shorter gaps
            // instead reset the detector on each empty frame.
            if (SystemClock.uptimeMillis() - lastNoFaceTime > emptyTimeout) {
                lastNoFaceTime = 0
                faceLost = false
                if (this.phoneMoveListener != null) {
                    this.phoneMoveListener!!.move()
                }
            } else {
                faceDetector.reset()
            }
            return
        }
        for (face in facesList) {
            // callbacks below may switch the current action, so keep the one this face was checked for
            val actionId = currentActionId
            if (face == null) {
                continue
            }

            when (actionId) {
                DetectAction.Blink.id -> try {
                    // Blink measurement is delegated entirely to the detector, and any exception
                    // it throws is printed and the frame skipped.
                    faceDetector.processFace(face)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // Measures only while `startNodCheck` has armed `stopListener` and the check has
                // not finished. Otherwise the tracker is reset every frame.
                DetectAction.Nod.id -> if (faceDetector.stopListener != null && !faceDetector.paused) {
                    val nodState = faceDetector.nodTracker
                    // A set `skipNext` consumes exactly one frame and then clears itself.
                    if (nodState.skipNext) {
                        nodState.skipNext = !nodState.skipNext
                    } else {
                        val points = face.points
                        // Both ratios are divided by the point 3–13 distance `h`. A frame-to-frame
                        // change above 0.05 extends a streak, and a streak that ends counts once.
                        // Example: lastRatio 0.80 and m 0.87 (delta 0.07) gives streak 1; then m
                        // 0.88 (delta 0.01) gives ratioCount 1 and streak 0.
                        val h = nodState.distance(points[3], points[13])
                        val m = (nodState.distance(points[20], points[38]) + nodState.distance(
                            points[43],
                            points[23]
                        )) / h

                        // While `lastRatio` is not positive, as on the first measured frame, the
                        // ratio is only recorded.
                        if (nodState.lastRatio > 0) {
                            val delta = Math.abs(nodState.lastRatio - m)
                            if (delta * 100 > 5) {
                                nodState.ratioStreak++
                            } else {
                                if (nodState.ratioStreak > 0) {
                                    nodState.ratioCount++
                                }
                                nodState.ratioStreak = 0
                            }
                        }
                        nodState.lastRatio = m

                        val lipR = nodState.distance(points[27], points[30]) / h
                        if (nodState.lastLipRatio > 0) {
                            val lipDelta = Math.abs(lipR - nodState.lastLipRatio)
                            if (lipDelta * 100 > 5) {
                                nodState.lipStreak++
                            } else {
                                if (nodState.lipStreak > 0) {
                                    nodState.lipCount++
                                }
                                nodState.lipStreak = 0
                            }
                        }
                        nodState.lastLipRatio = lipR
                        // Two finished streaks in each ratio complete the nod. `onStop` reports
                        // success and starts the next action before `paused` stops further nod
                        // measurement.
                        if (nodState.lipCount >= 2 && nodState.ratioCount >= 2) {
                            faceDetector.stopListener?.onStop()
                            faceDetector.paused = true
                        }
                    }
                } else {
                    faceDetector.nodTracker.reset()
                }


                // Measures only after `startShakeCheck` arms `startListener`, and stops once
                // `detecting` is set on success.
                DetectAction.ShakeHead.id -> if (faceDetector.startListener != null && !faceDetector.detecting) {
                    val shakeState = faceDetector.shakeTracker
                    if (shakeState.skipNext) {
                        shakeState.skipNext = !shakeState.skipNext
                    } else {
                        val points = face.points
                        val ratioSum = (shakeState.distance(
                            points[8],
                            points[19]
                        ) + shakeState.distance(points[8], points[24])).toFloat()
                        val leftEyeDist = shakeState.distance(points[30], points[3]).toFloat()
                        // Twice the point 30–3 distance, divided by the sum of the two distances
                        // from point 8. A change above 0.2 extends a streak, and each ended streak
                        // adds to `count`.
                        val eyeRatio = leftEyeDist * 2 / ratioSum

                        if (shakeState.lastRatio > 0) {
                            if (Math.abs(shakeState.lastRatio - eyeRatio) > 0.2) {
                                shakeState.streak++
                            } else {
                                if (shakeState.streak > 0) {
                                    shakeState.count++
                                }
                                shakeState.streak = 0
                            }
                        }
                        shakeState.lastRatio = eyeRatio

                        val i = shakeState.distance(points[20], points[38]) + shakeState.distance(
                            points[43],
                            points[23]
                        )
                        val j = shakeState.distance(points[3], points[13])
                        val curSecondRatio = (i / j).toFloat()
                        // A jump above 0.1 in the nod-style ratio discards accumulated shake
                        // counts. Example: 0.50 followed by 0.65 resets `count` to 0.
                        if (shakeState.lastSecondRatio > 0 && Math.abs(curSecondRatio - shakeState.lastSecondRatio) > 0.1) {
                            shakeState.count = 0
                        }
                        shakeState.lastSecondRatio = curSecondRatio
                        // Two finished streaks with no such jump in between complete the shake.
                        if (shakeState.count >= 2) {
                            faceDetector.startListener?.onStart()
                            faceDetector.detecting = true
                        }
                    }
                } else {
                    // Resets the counters but keeps `lastRatio`, so the first frame after
                    // re-arming can already be compared.
                    val shakeState = faceDetector.shakeTracker
                    shakeState.streak = 0
                    shakeState.count = 0
                    shakeState.skipNext = false
                    shakeState.lastSecondRatio = 0f
                }
            }

            // With no status callback bound, the head tracker is cleared and this face is not
            // classified.
            if (faceDetector.listener == null) {
                faceDetector.headTracker.lastNose = null
                faceDetector.headTracker.lastTime = 0L
                continue
            }

            val faceRect = RectF(face.rect)
            // Computed once and cached on the detector. `degree` is the face angle minus the
            // display rotation; for example, angle 90 at `ROTATION_0` gives 90, so width and
            // height are swapped.
            var matrix: Matrix? = faceDetector.matrix
            if (matrix == null) {
                val degree = face.angle - when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }
                val shouldSwap = degree % 180 == 90
                val imageWidth = face.width
                val imageHeight = face.height
                // Fits the image into the preview and overwrites the stored preview size. Example:
                // with preview 1080×1920, a 640×480 image and a swap, the scale is min(1920/640,
                // 1080/480) = 2.25, giving a preview of 1080×1440.
                val scale = min(
                    (faceDetector.previewHeight.toFloat()) / if (shouldSwap) imageWidth else imageHeight,
                    (faceDetector.previewWidth.toFloat()) / if (shouldSwap) imageHeight else imageWidth
                )
                faceDetector.previewWidth =
                    (scale * if (shouldSwap) imageHeight else imageWidth).toInt()
                faceDetector.previewHeight =
                    (scale * if (shouldSwap) imageWidth else imageHeight).toInt()
                matrix = FrameMatrixBuilder.build(imageWidth, imageHeight, faceDetector.previewWidth, faceDetector.previewHeight, degree, false).also {
                    faceDetector.matrix = it
                }
            }
            matrix?.mapRect(faceRect)

            // Longest side of the mapped face rectangle over the longest preview side. For
            // example, 400 over 1440 is about 0.28, which passes both size checks.
            val faceScale =
                Math.max(faceRect.width(), faceRect.height()) / Math.max(
                    faceDetector.previewWidth,
                    faceDetector.previewHeight
                )
            // The first matching case wins. Too small (1) is reported at once; then too large (2),
            // within 10 px of the left (5), right (6), top (3) or bottom (4) edge; then 7 while an
            // action is active or the head is moving; 0 only for a still, centred face with no
            // action.
            val resultCode = when {
                faceScale < 0.2 -> {
                    faceDetector.listener?.onFaceResult(
                        1,
                        face
                    )
                    continue
                }

                faceScale > 0.7 -> 2
                faceRect.left < 10.0f -> 5
                faceRect.right > (faceDetector.previewWidth.toFloat() - 10.0f) -> 6
                faceRect.top < 10.0f -> 3
                faceRect.bottom >= (faceDetector.previewHeight.toFloat() - 10.0f) -> 4
                actionId != ACTION_NONE || !faceDetector.headTracker.isHeadStill(face) -> 7
                else -> 0
            }

            faceDetector.listener?.onFaceResult(resultCode, face)
        }
    }

    private fun onFaceStatus(status: Int, face: Face) {
        when (status) {
            // Statuses 1 to 6 reset the detector so that partial measurements do not carry over,
            // and show a positioning hint.
            1 -> {
                faceDetector.reset()
                errorText.visibility = View.VISIBLE
                errorText.text = resources.getString(R.string.face_too_small)
            }

            2 -> {
                faceDetector.reset()
                errorText.visibility = View.VISIBLE
                errorText.text = resources.getString(R.string.face_too_large)
            }

            3,
            4,
            5,
            6 -> {
                faceDetector.reset()
                errorText.visibility = View.VISIBLE
                errorText.text = resources.getString(R.string.face_to_center)
            }

            7 -> {
                errorText.visibility = View.INVISIBLE
            }

            // Gaze success. It reports the time since `startVerify` and advances the sequence,
            // keeps one mutable ARGB_8888 copy of the face image as the only captured frame, arms
            // face-loss tracking and starts the first action.
            0 -> {
                val verifyStatisticListener = verifyStatisticListener
                if (verifyStatisticListener != null) {
                    verifyStatisticListener.statistic(
                        DetectAction.Gaze,
                        System.currentTimeMillis() - startTime.get()
                    )
                }
                errorText.visibility = View.INVISIBLE
                actionSequence.advance()
                capturedFrames.clear()
                capturedFrames.add(face.image.copy(Bitmap.Config.ARGB_8888, true))
                faceLost = true
                performAction(null)
            }

            else -> {

            }

        }

    }

    private fun startBlinkCheck() {
        takePicture()
        val startTime = System.currentTimeMillis()
        promptText.text = resources.getString(R.string.meglive_eye_open_closed)
        // Gives the detector a `BlinkTarget` that carries this view and the time the blink prompt
        // finished.
        faceDetector.verifyTarget = BlinkTarget(this, startTime)
    }

    private fun startNodCheck() {
        promptText.text = resources.getString(R.string.please_nod)
        val startTime = System.currentTimeMillis()
        // The duration is measured from when the check is armed, which is after the prompt sound.
        // `onStop` is called from the nod branch of `onFacesDetected`.
        faceDetector.stopListener = object : BlinkVerifier.VerifyStateListener {
            override fun onStart() {
            }

            override fun onStop() {
                verifyCompleteListener!!.result(DetectAction.Nod, true)
                promptText.text = ""
                if (verifyStatisticListener != null) {
                    verifyStatisticListener!!.statistic(
                        DetectAction.Nod,
                        System.currentTimeMillis() - startTime
                    )
                }
                performAction(null)
            }
        }
    }

    private fun startShakeCheck() {
        promptText.text = resources.getString(R.string.meglive_yaw)
        val startTime = System.currentTimeMillis()
        // Success arrives through `onStart`, which the shake branch of `onFacesDetected` calls
        // once its count reaches 2.
        faceDetector.startListener = object : BlinkVerifier.VerifyStateListener {
            override fun onStart() {
                promptText.text = ""
                verifyCompleteListener!!.result(DetectAction.ShakeHead, true)
                if (verifyStatisticListener != null) {
                    verifyStatisticListener!!.statistic(
                        DetectAction.ShakeHead,
                        System.currentTimeMillis() - startTime
                    )
                }
                performAction(null)
            }

            override fun onStop() {

            }
        }
    }

    /**
     * A null argument pops the head of the sequence, while a given action is replayed without
     * being consumed. Example: with actions [Nod, Blink], Nod is popped, one action remains so
     * `takePicture` runs, the nod sound plays and `currentActionId` becomes `Nod.id`.
     */
    fun performAction(curAction: DetectAction?) {
        var curAction = curAction
        if (curAction == null) {
            curAction =
                if (actionSequence.actions.size == 0) null else actionSequence.actions[0].also {
                    actionSequence.actions.remove(it)
                }
        }

        if (actionSequence.actions.size > 0) {
            takePicture()
        }
        // With nothing left, the preview stops and the completion and statistics callbacks fire.
        // Neither fires if no completion listener is set.
        if (curAction == null) {
            previewView.onStop()
            if (verifyCompleteListener != null) {

                verifyCompleteListener!!.success(capturedFrames)
                if (verifyStatisticListener != null) {
                    verifyStatisticListener!!.report()
                }
            }

        } else {
            when (curAction) {
                DetectAction.Blink -> playBlinkSound()
                DetectAction.Nod -> playNodSound()
                DetectAction.ShakeHead -> playShakeSound()
                else -> {}
            }
        }

        //更新当前检测动作类型
        currentActionId = curAction?.id ?: ACTION_NONE
    }

    /**
     * Open and empty here, so subclasses can add behaviour that runs when an action or the blink
     * check starts.
     */
    open fun takePicture() {

    }

    fun setOnVerifyComplete(listener: OnVerifyComplete?) {
        verifyCompleteListener = listener

    }

    fun setOnVerifyStatistic(listener: OnVerifyStatistic?) {
        verifyStatisticListener = listener
    }

    fun setEmptyTime(time: Int) {
        // Negative values are ignored. A value of 0 makes the first empty frame after any positive
        // gap fire the phone-move callback.
        if (time < 0) {
            return
        }
        emptyTimeout = time

    }

    fun setTimeOut(time: Long): FaceVerifyView {
        // Returns the view for chaining. Calling it before `init` has no lasting effect, because
        // `init` overwrites the timeout from `DetectClient`.
        timeout = time
        return this
    }

    fun setSpeedShreshold(speed: Int) {

    }

    fun setOpenMouthSize(size: Int) {

    }

    fun setShakeHeadSize(size: Int) {
        // Accepts 1 to 10; for example, 5 gives `pivotY` 0.4. It writes the same field as
        // `setNodSize`, so the later call wins, and both need `init` to have run.
        if (size <= 0 || size > 10) {
            Log.d("CameraRules", "shake head size invalid")
            return
        }
        faceDetector.pivotY = (size * 0.08).toFloat()
    }

    fun setNodSize(size: Int) {
        if (size <= 0 || size > 10) {
            Log.d("CameraRules", "nod size invalid")
            return
        }
        faceDetector.pivotY = (size * 0.03).toFloat()
    }

    fun setBlinkSize(size: Int) {
        if (size <= 0 || size > 10) {
            Log.d("CameraRules", "open mouth size invalid")
            return
        }
        // Accepts 1 to 10; for example, 5 gives `pivotX` 0.11.
        faceDetector.pivotX = (size * 0.02 + 0.01).toFloat()
    }

    interface OnVerifyComplete {
        /**
         * Called with false when an action times out and with true when nod or shake succeeds.
         */
        fun result(action: DetectAction?, success: Boolean?)
        fun success(frames: MutableList<Bitmap>?)
    }

    /**
     * Being a `fun interface`, it can be passed as a lambda to `addOnPhoneMoveListener`.
     */
    fun interface OnPhoneMoveListener {
        fun move()
    }

    interface OnVerifyStatistic {
        fun statistic(action: DetectAction?, speed: Long?)
        fun report()
    }

    /** 眨眼检测目标：[BlinkVerifier] 检测到眨眼后回调 [view]，[startTime] 为开始检测的时间 */
    class BlinkTarget(val view: FaceVerifyView, val startTime: Long) : BlinkVerifier.FaceVerifyTarget

    companion object {
        /**
         * Means no liveness action is active. The gaze check, status 0, is accepted only in this
         * state.
         */
        const val ACTION_NONE = 0
    }

    /**
     * 重新检测当前动作
     */
    fun reDetectCurAction() {
        // The detector is reset even when no action is active, in which case nothing is replayed
        // and the sequence is untouched.
        faceDetector.reset()
        val curAction = when (currentActionId) {
            DetectAction.ShakeHead.id -> DetectAction.ShakeHead
            DetectAction.Nod.id -> DetectAction.Nod
            DetectAction.Blink.id -> DetectAction.Blink
            else -> return
        }
        performAction(curAction)
    }
}
