package com.velmebex.backyard.attendance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.backyard.attendance.R

/**
 * 限制最大高度的 RecyclerView, 内容超过 maxHeight 时在其内滚动
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** 最大高度(px), 0 表示不限制 */
    var maxHeight: Int = 0
        set(value) {
            // A new maximum forces a re-measure.
            field = value
            requestLayout()
        }

    init {
        // A missing mhrv_maxHeight gives 0, which means no limit.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_mhrv_maxHeight, 0)
        ta.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST lets short content wrap and caps taller content at maxHeight, where it scrolls.
        // This replaces the parent's height spec entirely.
        val spec = if (maxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, spec)
    }
}
