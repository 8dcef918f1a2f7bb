/*
 * Routes three WebViewFragment actions through an Android runtime permission check. Each
 * WithPermissionCheck extension runs the action at once if the permission is held. Otherwise it
 * stores a GrantableRequest holding the call's arguments in a file-level pending slot and asks for
 * the permission under its own request code. The fragment's result callback must forward to
 * onRequestPermissionsResult, which matches the code, grants the pending request or reports
 * denial, then clears the slot. The slots are top-level, so they are shared by every fragment
 * instance, and a second request of the same kind overwrites the first one's arguments.
 */
package com.velmebex.express.web

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Request codes 0, 1 and 2 are how onRequestPermissionsResult tells the flows apart, so they must
 * stay distinct even though two flows ask for the same camera permission.
 */
private const val REQUEST_CAMERABIOPSYPERMISSION = 0

private val PERMISSION_CAMERABIOPSYPERMISSION = arrayOf("android.permission.CAMERA")

private const val REQUEST_CAMERAIMGPERMISSION = 1

private val PERMISSION_CAMERAIMGPERMISSION = arrayOf("android.permission.CAMERA")

private const val REQUEST_DOWNLOADIMAGE = 2

private val PERMISSION_DOWNLOADIMAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Holds the waiting camera-biopsy call between requestPermissions and its result; it is null when
 * nothing is pending.
 */
private var PENDING_CAMERABIOPSYPERMISSION: GrantableRequest? = null

private var PENDING_CAMERAIMGPERMISSION: GrantableRequest? = null

private var PENDING_DOWNLOADIMAGE: GrantableRequest? = null

/**
 * When write-storage permission is already held, the image downloads immediately; otherwise
 * imageUrl is kept in the pending request and replayed by grant() once the user allows it.
 */
fun WebViewFragment.downloadImageWithPermissionCheck(imageUrl: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_DOWNLOADIMAGE)) {
        downloadImage(imageUrl)
    } else {
        PENDING_DOWNLOADIMAGE=WebViewFragmentDownloadImagePermissionRequest(this, imageUrl)
        // The request is made through the fragment, so the answer reaches the fragment's own
        // callback, which has to pass it on to onRequestPermissionsResult below.
        requestPermissions(PERMISSION_DOWNLOADIMAGE, REQUEST_DOWNLOADIMAGE)

    }
}

fun WebViewFragment.cameraImgPermissionWithPermissionCheck(type: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CAMERAIMGPERMISSION)) {
        cameraImgPermission(type)
    } else {
        PENDING_CAMERAIMGPERMISSION=WebViewFragmentCameraImgPermissionPermissionRequest(this, type)
        requestPermissions(PERMISSION_CAMERAIMGPERMISSION, REQUEST_CAMERAIMGPERMISSION)

    }
}

fun WebViewFragment.cameraBiopsyPermissionWithPermissionCheck(token: String,
        url: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CAMERABIOPSYPERMISSION)) {
        cameraBiopsyPermission(token, url)
    } else {
        PENDING_CAMERABIOPSYPERMISSION=WebViewFragmentCameraBiopsyPermissionPermissionRequest(this, token, url)
        requestPermissions(PERMISSION_CAMERABIOPSYPERMISSION, REQUEST_CAMERABIOPSYPERMISSION)

    }
}

/**
 * Codes outside the three known ones fall into the empty else branch and leave every pending slot
 * untouched.
 */
fun WebViewFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_DOWNLOADIMAGE -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            PENDING_DOWNLOADIMAGE?.grant()
        } else {
            // After a denial, having no rationale to show is treated as never-ask; otherwise it
            // counts as a plain denial.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_DOWNLOADIMAGE)) {
                onStoragePermissionNeverAsk()
            }else{
                onStoragePermissionDenied()
            }
        }
            // Cleared on both grant and denial, so a later result cannot replay a stale URL.
            PENDING_DOWNLOADIMAGE = null
        }
        REQUEST_CAMERAIMGPERMISSION -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            PENDING_CAMERAIMGPERMISSION?.grant()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERAIMGPERMISSION)) {
                onCameraPermissionNeverAsk()
            }else{
                onCameraPermissionDenied()
            }
        }
            PENDING_CAMERAIMGPERMISSION = null
        }
        REQUEST_CAMERABIOPSYPERMISSION -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            PENDING_CAMERABIOPSYPERMISSION?.grant()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERABIOPSYPERMISSION)) {
                // Both camera flows share these handlers, so the handlers cannot tell which flow
                // was refused.
                onCameraPermissionNeverAsk()
            }else{
                onCameraPermissionDenied()
            }
        }
            PENDING_CAMERABIOPSYPERMISSION = null
        }
        else -> {
        }
    }
}

/**
 * Keeps imageUrl and holds the fragment only weakly. proceed asks again, cancel reports a denial
 * and grant runs the download, and each does nothing if the fragment has been collected.
 */
private class WebViewFragmentDownloadImagePermissionRequest(target: WebViewFragment, private val imageUrl: String) :
        GrantableRequest {
    private val weakTarget: WeakReference<WebViewFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_DOWNLOADIMAGE, REQUEST_DOWNLOADIMAGE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onStoragePermissionDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.downloadImage(imageUrl)
    }
}

private class WebViewFragmentCameraImgPermissionPermissionRequest(target: WebViewFragment, private val type: Int) :
        GrantableRequest {
    private val weakTarget: WeakReference<WebViewFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CAMERAIMGPERMISSION, REQUEST_CAMERAIMGPERMISSION)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraPermissionDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.cameraImgPermission(type)
    }
}

/**
 * Has the same shape as the download request, but carries token and url for
 * cameraBiopsyPermission.
 */
private class WebViewFragmentCameraBiopsyPermissionPermissionRequest(
        target: WebViewFragment,
        private val token: String,
        private val url: String
) : GrantableRequest {
    private val weakTarget: WeakReference<WebViewFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CAMERABIOPSYPERMISSION, REQUEST_CAMERABIOPSYPERMISSION)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraPermissionDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.cameraBiopsyPermission(token, url)
    }
}
