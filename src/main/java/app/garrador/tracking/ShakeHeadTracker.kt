package app.garrador.tracking

import app.face.detector.core.model.FacePoint

/**
 * 摇头检测的状态：逐帧比较关键点距离之比，变化足够大的次数记在 [count]
 */
class ShakeHeadTracker {
    /**
     * Unlike the other trackers there is no reset; every field keeps its value until assigned from
     * outside.
     */
    var frameCount = 0
    var hitCount = 0
    var detected = false
    var lastValue = 0f

    var skipNext = false
    var lastRatio = 0f
    var lastSecondRatio = 0f
    var streak = 0
    var count = 0

    fun distance(a: FacePoint, b: FacePoint): Float = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()
}
