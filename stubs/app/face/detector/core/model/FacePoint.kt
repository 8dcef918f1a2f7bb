// Stand-in for the face SDK's landmark point (app.face detector), which the registry does not serve.
package app.face.detector.core.model

data class FacePoint(val x: Float, val y: Float)
