package com.velmebex.backyard.attendance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 数字键盘：按 [setKeyboardKeys] 给出的按键每行三个排列，点击回调按键下标和文字
 */
class Keyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Receives the pressed key's position in the array given to setKeyboardKeys, and its text.
     */
    interface OnClickKeyboardListener {
        fun onKeyClick(keyIndex: Int, key: String)
    }

    private var listener: OnClickKeyboardListener? = null

    init {
        orientation = VERTICAL
    }

    fun setOnClickKeyboardListener(listener: OnClickKeyboardListener?) {
        this.listener = listener
    }

    fun setKeyboardKeys(keys: Array<String>) {
        // The keys are rebuilt from scratch, so calling this again replaces the old ones.
        removeAllViews()
        // Each row is 56dp high; for example, density 3.0 gives 168 px.
        val keyHeight = (56 * resources.displayMetrics.density).toInt()
        // Keys go three per row. Ten keys give rows of 3, 3, 3 and 1, and a short last row
        // stretches its keys, since the weights share the full width.
        keys.toList().chunked(COLUMNS).forEachIndexed { row, rowKeys ->
            val rowLayout = LinearLayout(context).apply { orientation = HORIZONTAL }
            rowKeys.forEachIndexed { column, key ->
                val index = row * COLUMNS + column
                rowLayout.addView(TextView(context).apply {
                    text = key
                    gravity = Gravity.CENTER
                    textSize = 20f
                    setOnClickListener { listener?.onKeyClick(index, key) }
                }, LayoutParams(0, keyHeight, 1f))
            }
            addView(rowLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private companion object {
        const val COLUMNS = 3
    }
}
