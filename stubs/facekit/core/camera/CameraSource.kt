// Stand-in for the face SDK's camera (facekit), which the registry does not serve. There is no camera
// here: while started, the frames handed to feed() (a test's input) go to the image listener.
package facekit.core.camera

import android.graphics.Bitmap

class CameraSource {

    interface ImageListener {
        /** one camera frame, [rotation] in degrees */
        fun onImage(image: Bitmap, rotation: Int)
    }

    var imageListener: ImageListener? = null

    var isStarted = false
        private set

    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }

    /** a camera frame arrives */
    fun feed(image: Bitmap, rotation: Int = 0) {
        if (isStarted) imageListener?.onImage(image, rotation)
    }
}
