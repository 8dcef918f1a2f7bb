package com.velmebex.express.web

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velmebex.core.image.PictureHelper

/**
 * 处理网页 <input type="file"> 的 WebChromeClient: 拍照(164)、相册(165) 或系统文件选择(1),
 * 结果由 [WebViewFragment.onActivityResult] 交回 [valueCallbacks] / [valueCallback].
 */
open class FileUploadWebChromeClient(private val fragment: WebViewFragment) : WebChromeClient() {

    /** Lollipop 起的文件选择回调. */
    var valueCallbacks: ValueCallback<Array<Uri>>? = null

    /** 旧版 WebView (openFileChooser) 的文件选择回调. */
    var valueCallback: ValueCallback<Uri>? = null

    /** 页面要求只能拍照 (fle_cameraType(1)). */
    var onlyCameraAllowed = false

    var mImageChoosePop: ImageChoosePop? = null

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Stored so cancel() or the activity result can answer it. The page's file input waits
        // until onReceiveValue is called.
        valueCallbacks = filePathCallback
        val acceptTypes = fileChooserParams?.acceptTypes?.filter { it.isNotEmpty() }.orEmpty()
        // The system picker opens only when the page lists accept types and none is an image type.
        // Empty types, image types or camera-only show the photo/album choice.
        if (!onlyCameraAllowed && acceptTypes.isNotEmpty() && acceptTypes.none { it.startsWith("image") }) {
            // 非图片文件: 交给系统的文件选择
            fragment.startActivityForResult(fileChooserParams!!.createIntent(), REQ_CHOOSE_FILE)
        } else {
            choose()
        }
        // True means the result will be delivered through filePathCallback.
        return true
    }

    /**
     * 旧版 WebView 调用的隐藏方法.
     */
    override fun openFileChooser(callback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        valueCallback = callback
        choose()
    }

    private fun choose() {
        if (onlyCameraAllowed) {
            takePhoto()
            return
        }
        mImageChoosePop = ImageChoosePop(fragment.requireActivity(), ::takePhoto, ::chooseAlbum, ::cancel).apply {
            popShow()
        }
    }

    private fun takePhoto() {
        val context = fragment.requireContext()
        // If the lambda has not run by the time dispatchTakePictureIntent returns, the page is
        // told nothing was chosen.
        var started = false
        PictureHelper.dispatchTakePictureIntent(context, context.packageName) {
            started = true
            fragment.startActivityForResult(it, REQ_TAKE_PHOTO)
        }
        if (!started) cancel()
    }

    private fun chooseAlbum() {
        fragment.startActivityForResult(
            Intent(Intent.ACTION_PICK, null).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
            REQ_CHOOSE_ALBUM
        )
    }

    /** 未选择文件: 通知网页, 否则文件输入框会一直等待. */
    private fun cancel() {
        // Each callback is cleared after answering, so a later activity result cannot answer it a
        // second time.
        valueCallbacks?.onReceiveValue(null)
        valueCallbacks = null
        valueCallback?.onReceiveValue(null)
        valueCallback = null
    }
}

// 请求码, 由 WebViewFragment.onActivityResult 处理
internal const val REQ_CHOOSE_FILE = 1
internal const val REQ_TAKE_PHOTO = 164
internal const val REQ_CHOOSE_ALBUM = 165
