// Stand-in for the face SDK's FrameMatrixBuilder (facekit), which the registry does not serve:
// builds the matrix that maps camera-frame coordinates onto the preview view.
package facekit.core.camera.vision.util

import android.graphics.Matrix

object FrameMatrixBuilder {

    /**
     * Frame ([frameWidth] x [frameHeight]) rotated by [degree] and scaled onto a [viewWidth] x [viewHeight]
     * view, mirrored horizontally when [mirror] (front camera).
     */
    fun build(frameWidth: Int, frameHeight: Int, viewWidth: Int, viewHeight: Int, degree: Int, mirror: Boolean): Matrix {
        val swap = degree % 180 != 0
        val rotatedWidth = if (swap) frameHeight else frameWidth
        val rotatedHeight = if (swap) frameWidth else frameHeight
        return Matrix().apply {
            postTranslate(-frameWidth / 2f, -frameHeight / 2f)
            postRotate(degree.toFloat())
            postScale(viewWidth.toFloat() / rotatedWidth, viewHeight.toFloat() / rotatedHeight)
            if (mirror) postScale(-1f, 1f)
            postTranslate(viewWidth / 2f, viewHeight / 2f)
        }
    }
}
