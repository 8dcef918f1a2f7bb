// Stand-in for the face SDK's detected face (app.face detector), which the registry does not serve:
// a plain holder of what a detector found in one camera frame (here: what a test hands in).
package app.face.detector.core.model

import android.graphics.Bitmap
import android.graphics.RectF

class Face(
    /** the camera frame the face was found in */
    val image: Bitmap,
    /** face box, in frame coordinates */
    val bounds: RectF,
    /** the 68 face landmarks (iBUG 300-W order: 30 = nose tip, 36..41 / 42..47 = eyes) */
    val landmarks: List<FacePoint>,
    /** rotation of the frame, in degrees */
    val angle: Int = 0
) {
    val rect: RectF
        get() = bounds

    val points: List<FacePoint>
        get() = landmarks

    val width: Int
        get() = image.width

    val height: Int
        get() = image.height

    fun facePoints(): List<FacePoint> = landmarks
}
