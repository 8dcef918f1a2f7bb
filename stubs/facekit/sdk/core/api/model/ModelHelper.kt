// Stand-in for the face SDK's ModelHelper (facekit), which the registry does not serve:
// the app only creates one; nothing of it is called.
package facekit.sdk.core.api.model

class ModelHelper
