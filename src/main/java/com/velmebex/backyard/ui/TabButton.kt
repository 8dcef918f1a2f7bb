package com.velmebex.backyard.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velmebex.backyard.R

/**
 * 图标 + 文字的按钮，右上角可显示角标。
 * 用于主页底部页签和考勤页的功能入口；选中时文字高亮。
 */
class TabButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val label: TextView
    private val badge: TextView

    init {
        // The layout is attached to this view first, so the child lookups below can find their
        // views.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_button, this, true)
        icon = findViewById(R.id.tab_button_icon)
        label = findViewById(R.id.tab_button_text)
        badge = findViewById(R.id.tab_button_badge)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabButton)
        a.getDrawable(R.styleable.TabButton_tb_icon)?.let { icon.setImageDrawable(it) }
        label.text = a.getString(R.styleable.TabButton_tb_text)
        // All attributes are read before recycle, because the TypedArray must not be used after
        // it.
        a.recycle()
        isClickable = true
        // Applies the colour once at creation, because setSelected only runs on later changes.
        updateTextColor()
    }

    /**
     * 角标：数字大于 0 时显示，超过 99 显示 99+
     */
    fun setBadge(count: String?) {
        // Null, blank or non-numeric input counts as 0 and hides the badge; e.g. "150" shows 99+.
        val num = count?.trim()?.toIntOrNull() ?: 0
        if (num > 0) {
            badge.text = if (num > 99) "99+" else num.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateTextColor()
    }

    private fun updateTextColor() {
        label.setTextColor(
            ContextCompat.getColor(context, if (isSelected) R.color.color_1592ff else R.color.color_666)
        )
    }
}
