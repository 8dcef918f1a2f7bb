package com.velmebex.widget.input

import android.content.res.Resources

/**
 * dp 转 px
 */
fun getDp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * dp 转 px
 */
val Int.dp: Int
    /**
     * Visible to Java as dpToPx. Rounds to nearest using system density: 3 dp at 2.75 gives 8 px.
     */
    @JvmName("dpToPx") get() = getDp(this)
