package com.velmebex.backyard.mileage

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制小数点后的位数
 *
 * @param decimalDigits 小数点后最多几位
 */
class DecimalDigitsInputFilter(private val decimalDigits: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Checks the text as it would be after the edit. For example, with 2 digits, typing 5 at
        // the end of "3.14" gives "3.145", which is rejected.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val dot = result.indexOf('.')
        // 超出位数时不接受这次输入
        if (dot >= 0 && result.length - dot - 1 > decimalDigits) {
            // Returning "" drops the insertion, and null accepts it unchanged.
            return ""
        }
        return null
    }
}
