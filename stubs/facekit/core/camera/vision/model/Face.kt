// Stand-in for the face SDK's camera-side face model (facekit), which the registry does not serve:
// the camera side and the detector side hand around the same face, so this is the detector's Face.
package facekit.core.camera.vision.model

typealias Face = app.face.detector.core.model.Face
