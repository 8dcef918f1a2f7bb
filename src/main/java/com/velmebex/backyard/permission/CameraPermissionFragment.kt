/*
 * Lets a subclass obtain an image from either the camera or the gallery and receive it as a file
 * Uri. choosePop opens a bottom popup, or closes it if it is showing. Each popup button runs
 * inside a permission handler from the base class and starts an activity-result request. Camera
 * output is written to a temp jpg exposed through FileProvider. Both results are copied to local
 * files by ImageUploadHelper in a lifecycle coroutine, then passed to takePhotoResult or
 * chooseAlbumResult. The window is dimmed while the popup shows and restored when it is dismissed.
 */
package com.velmebex.backyard.permission

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.widget.input.getDp
import java.io.File
import java.lang.ref.SoftReference

/**扩展相机权限*/
abstract class CameraPermissionFragment : BasePermissionExtendFragment() {

    /**
     * Held softly, so it can be collected; choosePop rebuilds the popup whenever the reference or
     * its content is gone.
     */
    private var softReferenceSelect: SoftReference<PopupWindow>? = null

    /**选择的相机还是相册*/
    protected var mChooser = -1

    /**自定义图片名字*/
    protected var mCachePrefix = ""

    /**拍照缓存目录*/
    private var mCompressDir: String = "compress_img"

    /**取照片*/
    private val mTakePictureLauncher = registerForActivityResult(TakePhotoContract()) {
        // A false first value means no photo was kept, so the temp file created for the capture is
        // deleted through its content Uri.
        if (!it.first) {
            //删除
            it.second?.let { uri ->
                requireActivity().contentResolver.delete(uri,null, null)
                // Asks the media scanner to rescan the deleted path so stale entries disappear;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(
                    requireContext(),
                    arrayOf(uri.path),
                    arrayOf("image/jpeg", "image/png", "image/jpg")
                ) { path: String?, uri: Uri? -> }
            }
        } else {
            it.second?.let { uri ->
                //请求成功
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    // Runs on the view lifecycle once it is at least created; a null file from the
                    // copy into mCompressDir means takePhotoResult is not called.
                    ImageUploadHelper.imageUri2File(uri, mCompressDir)?.let { file ->
                        takePhotoResult(Uri.fromFile(file))
                    }
                }
            }
        }
    }

    //选择相册
    private val mChooseAlbumLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.data?.let { uri ->
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    // Same copy as the camera path but without mCompressDir, so album images use
                    // the helper's default location.
                    ImageUploadHelper.imageUri2File(uri)?.let { file ->
                        chooseAlbumResult(Uri.fromFile(file))
                    }
                }
            }
        }
    }

    /**
     * Runs at construction, before any view exists, so each new instance clears earlier compressed
     * captures.
     */
    init {
        //清理缓存
        BitmapUtils.deleteCacheFile(mCompressDir)
    }

    /**
     * 选择照片或者拍照的选择框
     */
    fun choosePop(chooser: Int = 0) {
        // The chooser is stored before any branch, so it is set even when the call only dismisses
        // the popup.
        mChooser = chooser
        when {
            null == softReferenceSelect -> initChoosePop()
            null == softReferenceSelect?.get() -> initChoosePop()
            // Repeated calls toggle: a showing popup is closed, and a hidden cached one is shown
            // again through showPop.
            softReferenceSelect?.get()!!.isShowing -> softReferenceSelect?.get()!!.dismiss()
            else -> softReferenceSelect?.get()?.run(::showPop)
        }
    }

    /**
     * Reuses a cached popup; its dismiss listener from initCommon restores the dim on close.
     */
    private fun showPop(popWindow: PopupWindow) {
        popWindow.showAtLocation(
            view,
            Gravity.BOTTOM, 0, 0
        )
        darkenBackground(0.5f)
    }

    private fun initChoosePop() {
        val view: View = LayoutInflater.from(activity).inflate(com.velmebex.backyard.attendance.R.layout.pop_choose, null)
        //创建popuwindow
        val popWindow = PopupWindow(
            view, resources.displayMetrics.widthPixels, getDp(160)
        )
        softReferenceSelect = SoftReference(popWindow)
        // initCommon already shows the new popup, so the first choosePop call displays it without
        // going through showPop.
        initCommon(popWindow, view)
        view.findViewById<TextView>(com.velmebex.backyard.attendance.R.id.btn_take_photo)
            .setOnClickListener {
                takePhoto()
                // Dismissing fires the listener that resets the window alpha to 1.
                popWindow.dismiss()
            }
        view.findViewById<TextView>(com.velmebex.backyard.attendance.R.id.btn_choose_album).setOnClickListener {
            chooseAlbum()
            popWindow.dismiss()
        }
    }

    private fun initCommon(popWindow: PopupWindow, contentView: View) {
        // Outside touch, focus and a background drawable together let taps outside the popup
        // dismiss it.
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(resources.getDrawable(com.velmebex.backyard.attendance.R.drawable.transparent_bg))
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)

        popWindow.setOnDismissListener { darkenBackground(1f) }
        darkenBackground(0.5f)
        contentView.findViewById<TextView>(com.velmebex.backyard.attendance.R.id.btn_cancel)
            .setOnClickListener { popWindow.dismiss() }
    }

    /**选择图片*/
    private fun chooseAlbum() {
        // The gallery picker is launched from inside the base class's storage permission handler.
        storagePermissionHandle {
            mChooseAlbumLauncher.launch(
                Intent(Intent.ACTION_PICK, null).setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
                )
            )
        }
    }

    private fun takePhoto() {
        cameraPermissionHandle {
            //文件名前缀
            val cacheName = "${mCachePrefix}_${System.currentTimeMillis()}"

            // On Android 10 and above the app-specific pictures directory is used; older versions
            // use the shared public one. A null directory skips the capture.
            val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            }

            file?.let {
                // createTempFile adds random characters to the name, e.g. prefix "avatar" gives
                // "avatar_<millis><random>.jpg". The underscore and millis keep the prefix at the
                // three or more characters the method needs.
                val imageFile = File.createTempFile(cacheName, ".jpg", it)
                FileProvider.getUriForFile(
                    requireContext(),
                    AttendanceServiceImplHelper.attendanceService.getAuthority(),
                    imageFile
                )?.let { uri ->
                    //启动相机
                    mTakePictureLauncher.launch(uri)
                }
            }
        }
    }

    /**相册的回调*/
    open fun chooseAlbumResult(uri: Uri) {
        //默认跟拍照一样
        takePhotoResult(uri)
    }

    /**拍照回调*/
    abstract fun takePhotoResult(uri: Uri)

    private fun darkenBackground(bgAlpha: Float) {
        // Changing alpha and writing the attributes back applies the dim: 0.5 darkens the activity
        // and 1 restores it.
        val lp: WindowManager.LayoutParams = _mActivity.window.attributes
        lp.alpha = bgAlpha
        _mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        _mActivity.window.attributes = lp
    }
}
