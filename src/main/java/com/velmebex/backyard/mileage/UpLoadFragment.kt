/*
 * Offers a bottom popup that lets the user either take a photo through the image picker's grid
 * activity or pick an image from the system gallery, and hands the resulting file path to
 * subclasses. choosePop builds the popup on first use and keeps it only through a soft reference,
 * so later calls reuse it while it survives and rebuild it otherwise. Both buttons start
 * activities for a result. onActivityResult sends the picker's result list to takePhotoResult when
 * the code matches the stored mRequestCode. It resolves the gallery Uri through getRealFilePath
 * and passes the path to chosePhotoResult.
 */
package com.velmebex.backyard.mileage

import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.fragment.ExpressFragment
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import java.lang.ref.SoftReference
import org.jetbrains.anko.dip

abstract class UpLoadFragment : ExpressFragment() {

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * 弹起选择相机 相册的popupWindow
     */
    fun choosePop(rootView: View) {
        var popWindow: PopupWindow? = null
        // If no popup was built yet, or the soft reference was cleared, a new one is built and
        // shown at once. Otherwise a showing popup is dismissed and a hidden one is shown, so
        // repeated calls toggle it.
        if (softReferenceSelect == null) {
            initChoosePop(rootView)
        } else {
            if (softReferenceSelect?.get() == null) {
                initChoosePop(rootView)
            } else {
                popWindow = softReferenceSelect?.get()
                if (popWindow!!.isShowing) {
                    popWindow.dismiss()
                } else {
                    showPop(popWindow, rootView)
                }
            }
        }
    }

    /**
     * 选择相机 相册的popupWindow
     */
    private fun showPop(popWindow: PopupWindow, rootView: View) {
        // Dims the whole activity window to half opacity while the popup is up. The dismiss
        // listener restores full opacity through the same params object.
        val lp: WindowManager.LayoutParams = _mActivity.window.getAttributes()
        lp.alpha = 0.5f
        _mActivity.window.attributes = lp

        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        //添加pop窗口关闭事件
        popWindow.setOnDismissListener {
            lp.alpha = 1.0f
            _mActivity.window.attributes = lp
        }
    }


    /**
     * Holds the popup softly so the fragment keeps no strong reference to it; null until the first
     * choosePop.
     */
    private var softReferenceSelect: SoftReference<PopupWindow?>? = null

    private fun initChoosePop(rootView: View) {
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.pop_choose, null)
        val dm = resources.displayMetrics
        val w: Int = dm.widthPixels
        // Full screen width and a fixed height of 160dp.
        val popWindow = PopupWindow(
            contentView,
            w,
            requireActivity().dip(160f)
        )
        softReferenceSelect = SoftReference(popWindow)
        // Outside-touchable and focusable, with a background set, so a tap outside the popup
        // closes it.
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
        showPop(popWindow, rootView)
        val cancel = contentView.findViewById<Button>(R.id.btn_cancel)
        cancel.setOnClickListener { popWindow.dismiss() }
        // Each choice starts its activity and then dismisses the popup, which also restores the
        // window alpha.
        contentView.findViewById<Button>(R.id.btn_take_photo).setOnClickListener {
            takePhoto()
            popWindow.dismiss()
        }
        contentView.findViewById<Button>(R.id.btn_choose_album).setOnClickListener {
            chooseAlbum()
            popWindow.dismiss()
        }
    }

    /**
     * Stores the request code before starting the picker so onActivityResult can recognise the
     * reply. A subclass may pass its own code to tell several photo slots apart, and that code is
     * handed back to takePhotoResult.
     */
    open fun takePhoto(requestCode: Int = TO_TAKE_PHOTO) {
        mRequestCode = requestCode
        val intent = Intent(_mActivity, ImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        startActivityForResult(intent, mRequestCode!!)
    }


    private fun chooseAlbum() {
        val intent = Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        startActivityForResult(intent, TO_CHOOSE_IMAGE)
    }

    /**
     * Last request code used for the camera path. It stays set after the result arrives.
     */
    var mRequestCode: Int? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a result Intent, nothing is delivered to subclasses.
        if (data == null) {
            return
        }
        if (mRequestCode != null && requestCode == mRequestCode) {
            val item = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem?>
            // Only the first picked item's path is used. A null item or null path delivers
            // nothing.
            item[0]?.path?.let { takePhotoResult(it, mRequestCode) }
        }
        if (requestCode == TO_CHOOSE_IMAGE) {
            // The gallery Uri is resolved to a file path, which may be null.
            chosePhotoResult(getRealFilePath(data.data))
        }
    }

    abstract fun chosePhotoResult(path: String?)

    abstract fun takePhotoResult(path: String,  requestCode: Int? =TO_TAKE_PHOTO)

    /**
     * 获取真实路径
     * @param uri
     */
    fun getRealFilePath(uri: Uri?): String? {
        // A null Uri gives null, and a Uri without a scheme returns its path unchanged.
        val scheme = uri?.scheme ?: return uri?.path
        var data: String? = null
        // file: Uris map straight to their path, content: Uris are looked up in the resolver's
        // _data column, and any other scheme yields null.
        if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor: Cursor? =
                ApplicationHolder.applicationContext().contentResolver.query(uri, arrayOf("_data"), null, null, null)
            if (null != cursor) {
                // use closes the cursor even on an exception. An empty cursor or a missing column
                // leaves the result null.
                cursor.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex("_data")
                        if (index > -1) {
                            data = it.getString(index)
                        }
                    }
                }
            }
        }
        return data
    }

    /**
     * Request codes that tell the camera result and the gallery result apart.
     */
    companion object {
        const val TO_TAKE_PHOTO: Int = 0xA4
        const val TO_CHOOSE_IMAGE: Int = 0xA5
    }
}
