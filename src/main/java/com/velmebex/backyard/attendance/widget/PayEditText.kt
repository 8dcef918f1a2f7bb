package com.velmebex.backyard.attendance.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 密码输入框：[MAX_LENGTH] 个格子，每输入一位显示一个圆点；输满后回调 [OnInputFinishedListener]
 */
class PayEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnInputFinishedListener {
        fun onInputFinished(password: String)
    }

    /**
     * builder holds the digits, and boxes[i] shows the dot for position i. So builder.length
     * always equals the number of filled boxes.
     */
    private val builder = StringBuilder()
    private val boxes = ArrayList<TextView>()
    private var listener: OnInputFinishedListener? = null

    /** 已输入的密码 */
    val text: String
        get() = builder.toString()

    init {
        orientation = HORIZONTAL
        val density = resources.displayMetrics.density
        val size = (44 * density).toInt()
        repeat(MAX_LENGTH) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 20f
                // The border is at least 1 px; for example, density 0.75 truncates to 0 and is
                // raised to 1.
                background = GradientDrawable().apply { setStroke(density.toInt().coerceAtLeast(1), Color.GRAY) }
            }
            boxes.add(box)
            addView(box, LayoutParams(0, size, 1f).apply {
                marginStart = (4 * density).toInt()
                marginEnd = (4 * density).toInt()
            })
        }
    }

    fun setOnInputFinishedListener(listener: OnInputFinishedListener?) {
        this.listener = listener
    }

    fun add(key: String) {
        // Input past six digits is ignored, so the listener fires once per fill until a digit is
        // removed.
        if (builder.length >= MAX_LENGTH) return
        builder.append(key)
        boxes[builder.length - 1].text = DOT
        if (builder.length == MAX_LENGTH) listener?.onInputFinished(text)
    }

    fun remove() {
        if (builder.isEmpty()) return
        builder.deleteCharAt(builder.length - 1)
        // After the deletion, length is the index of the box just vacated; for example, going from
        // 3 digits to 2 clears boxes[2].
        boxes[builder.length].text = ""
    }

    private companion object {
        const val MAX_LENGTH = 6
        const val DOT = "●"
    }
}
