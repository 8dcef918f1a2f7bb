package com.velmebex.express.web

import android.app.Activity
import android.app.AlertDialog

/**
 * 网页上传图片时的选择框: 拍照 / 相册. 取消时回调 [onCancel].
 */
class ImageChoosePop(
    activity: Activity,
    private val onTakePhoto: () -> Unit,
    private val onChooseAlbum: () -> Unit,
    private val onCancel: () -> Unit
) {
    /**
     * Dismiss also fires after an item is picked. This flag keeps onCancel from answering the page
     * on top of a real choice.
     */
    private var chosen = false

    private val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setItems(
            arrayOf(activity.getString(R.string.web_take_photo), activity.getString(R.string.web_choose_album))
        ) { _, which ->
            chosen = true
            if (which == 0) onTakePhoto() else onChooseAlbum()
        }
        .setOnDismissListener {
            if (!chosen) onCancel()
        }
        .create()

    fun popShow() {
        dialog.show()
    }

    fun popDismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
