// Stand-in for the face SDK's FaceDetector (facekit), which the registry does not serve. The SDK runs its
// model on each frame; the stand-in finds no face (a test hands in a detector of its own).
package facekit.sdk.core.api.detection;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

import app.face.detector.core.model.Face;

public interface FaceDetector {

    /** the faces found in one camera frame ({@code rotation} in degrees) */
    default List<Face> detect(Bitmap image, int rotation) {
        return Collections.emptyList();
    }
}
