package app.garrador.tracking

import app.face.detector.core.model.FacePoint

/**
 * 眨眼计数：左右眼分别统计闭眼帧数和眨眼次数
 */
class BlinkCounter {
    /**
     * Set-only flags and counters; reset() below clears every one of them back to its starting
     * value.
     */
    var skipNextFrame = false
    var leftClosedFrames = 0
    var leftBlinks = 0
    var rightClosedFrames = 0
    var rightBlinks = 0

    fun reset() {
        skipNextFrame = false
        leftClosedFrames = 0
        leftBlinks = 0
        rightClosedFrames = 0
        rightBlinks = 0
    }

    /**
     * 眼睛纵横比 EAR = (|p1-p5| + |p2-p4|) / (2|p0-p3|)，[eye] 为一只眼的 6 个关键点；
     * 闭眼时趋近 0，关键点不足时当作睁眼（1）
     */
    fun eyeAspectRatio(eye: List<FacePoint>): Float {
        if (eye.size < 6) return 1f
        val width = distance(eye[0], eye[3])
        // A zero corner-to-corner width would divide by zero, so a collapsed eye also counts as
        // open.
        if (width == 0f) return 1f
        return (distance(eye[1], eye[5]) + distance(eye[2], eye[4])) / (2 * width)
    }

    private fun distance(a: FacePoint, b: FacePoint): Float = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()
}
