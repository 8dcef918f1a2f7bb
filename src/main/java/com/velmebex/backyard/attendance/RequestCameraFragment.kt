/*
 * Base fragment for camera screens. Subclasses implement requestCamera, and the permission
 * dispatcher calls it once access is granted. Permission results reaching the fragment are
 * forwarded to the dispatcher. A refusal is routed to one of the two callbacks here, and both
 * leave the screen with a toast. One blocking loading dialog is created lazily and reused.
 */
package com.velmebex.backyard.attendance

import android.widget.Toast
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.core.fragment.ExpressFragment

abstract class RequestCameraFragment : ExpressFragment() {
    private var mLoadingDialog: LoadingDialog? = null



    protected fun showLoading() {
        // Dismissing first keeps repeated calls from stacking. The dialog is built only once, and
        // neither back nor an outside tap can close it.
        mLoadingDialog?.dismiss()
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(_mActivity).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }
        mLoadingDialog?.show()
    }

    internal fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    abstract fun requestCamera()

    fun onCameraPermissionDenied() {
        // Leaves the screen first, since nothing on it works without the camera.
        pop()
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    fun onCameraPermissionNeverAsk() {
        pop()
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the codes to the dispatcher's extension function, which matches on the request
        // code.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
