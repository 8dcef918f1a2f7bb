// Stand-in for the face SDK's AuthException (facekit), which the registry does not serve:
// thrown when the app holds no licence for the SDK.
package facekit.sdk.core.api.detection;

public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
