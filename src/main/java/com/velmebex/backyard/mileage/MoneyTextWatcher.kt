/*
 * Restricts money input in an EditText as the user types: onTextChanged trims decimals beyond a
 * set count, prefixes a lone "." with "0" and cuts a leading zero not followed by "." back to "0".
 * afterTextChanged then passes the resulting Editable to the callback.
 */
package com.velmebex.backyard.mileage

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MoneyTextWatcher(private val editText: EditText, private val block : (Editable) -> Unit) :TextWatcher {
    private var digits = 2;
    /**
     * Returns this so it can be chained after construction; the default is two decimal places.
     */
    fun setDigits(digits : Int) : MoneyTextWatcher {
        this.digits = digits
        return this
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        var text = s

        // 小数点位数
        if(text.toString().contains(".")){
            // Counts the characters after the dot, e.g. "1.234" with digits 2 gives 5-1-1=3, so
            // the text is cut to "1.23".
            if (text.length-1-text.toString().indexOf(".") >digits){
                text =text.toString().subSequence(0,
                    text.toString().indexOf(".") + digits+1)
                editText.setText(text);
                editText.setSelection(text.length);

            }
        }

        //处理整数部分
        if(text.toString().trim().substring(0).equals(".")){
            text = "0$text"
            editText.setText(text)
            editText.setSelection(2)
        }

        //不能以0开头
        if(text.toString().startsWith("0")){
            if(text.toString().trim().length >1){
                // "0.5" is kept, while "05" is reduced to "0".
                if(!text.toString().substring(1, 2).equals(".")){
                    editText.setText(text.subSequence(0, 1));
                    editText.setSelection(1)
                }
            }
        }

    }

    override fun afterTextChanged(s: Editable) {
        block(s)
    }

}
