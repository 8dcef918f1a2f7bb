/*
 * Decides frame by frame whether the head is nearly still by tracking nose landmark 30. It
 * compares that point with the point and time saved from the previous accepted frame. The first
 * call, and the first call after a rejected frame, only records a baseline and returns false.
 * Every call after that computes a speed and replaces the baseline.
 */
package app.garrador.tracking

import app.face.detector.core.model.Face
import app.face.detector.core.model.FacePoint

class HeadStillTracker {
    var lastNose: FacePoint? = null
    var lastTime = 0L
    fun isHeadStill(face: Face): Boolean {
        if (lastNose == null) {
            lastNose = face.landmarks[30]
            lastTime = System.currentTimeMillis()
            return false
        }

        val bounds = face.bounds
        val left = face.facePoints()[2]
        val right = face.facePoints()[14]

        // Nose-to-cheek distances show whether the face is frontal enough; with bounds 200 wide,
        // either distance of 40 or less rejects the frame.
        val leftXDist    = distance(left,face.facePoints()[30])
        val rightXDist   = distance(right,face.facePoints()[30])
        // 左右太近 → 脸太小或角度不对
        if (leftXDist <= bounds.width()/5 || rightXDist <= bounds.width()/5) {
            // the next usable frame starts the track anew
            lastNose = null
            return false
        }

        val now = face.landmarks[30]

        val d = distance(now, lastNose!!)
        // If both frames fall in the same millisecond, t is 0 and the float division gives
        // Infinity or NaN, so the result is false.
        val t = (System.currentTimeMillis() - lastTime)
        val v = d / t

        lastNose = face.landmarks[30]
        lastTime = System.currentTimeMillis()

        // The speed is in landmark units per millisecond; for example, 2 units over 100 ms gives
        // 0.02, which counts as still.
        return v < 0.03
    }

    fun distance(
        a: FacePoint,
        b: FacePoint
    ): Float {
        return Math.sqrt(
            Math.pow(Math.abs((a.x - b.x)).toDouble(), 2.0).toFloat() + Math.pow(
                Math.abs((a.y - b.y)).toDouble(),
                2.0
            ).toFloat().toDouble()).toFloat()

    }
}
