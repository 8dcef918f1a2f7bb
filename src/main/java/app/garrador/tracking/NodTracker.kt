package app.garrador.tracking

import app.face.detector.core.model.FacePoint

/**
 * 点头检测的状态：逐帧比较眉眼距离之比和嘴部距离之比，变化足够大的次数分别记在 [ratioCount]、[lipCount]
 */
class NodTracker {
    var skipNext = false
    var lastRatio = 0f
    var ratioStreak = 0
    var ratioCount = 0
    var lastLipRatio = 0f
    var lipStreak = 0
    var lipCount = 0

    /**
     * Both ratio baselines go back to 0f along with all streaks and counts, so the next frame
     * starts a fresh comparison.
     */
    fun reset() {
        skipNext = false
        lastRatio = 0f
        ratioStreak = 0
        ratioCount = 0
        lastLipRatio = 0f
        lipStreak = 0
        lipCount = 0
    }

    fun distance(a: FacePoint, b: FacePoint): Float = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()
}
