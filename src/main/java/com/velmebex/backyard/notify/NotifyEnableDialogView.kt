package com.velmebex.backyard.notify

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.backyard.R

/**
 * 通知未开启时的提示弹窗内容：关闭按钮 dialogClose，去开启按钮 enableNotify
 */
class NotifyEnableDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.notify_enable_dialog_layout, this, true)
    }
}
