package com.velmebex.backyard.mileage

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MoneyTextWatcher(private val editText: EditText, private val block : (Editable) -> Unit) :TextWatcher {
    private var digits = 2;
    fun setDigits(digits : Int) : MoneyTextWatcher {
        this.digits = digits
        return this
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        var str = s

        // 小数点位数
        if(str.toString().contains(".")){
            if (str.length-1-str.toString().indexOf(".") >digits){
                str =str.toString().subSequence(0,
                    str.toString().indexOf(".") + digits+1)
                editText!!.setText(str);
                editText!!.setSelection(str.length);

            }
        }

        //处理整数部分
        if(str.toString().trim().substring(0).equals(".")){
            str = "0$str"
            editText!!.setText(str)
            editText!!.setSelection(2)
        }

        //不能以0开头
        if(str.toString().startsWith("0")){
            if(str.toString().trim().length >1){
                if(!str.toString().substring(1, 2).equals(".")){
                    editText!!.setText(str.subSequence(0, 1));
                    editText!!.setSelection(1)
                }
            }
        }

    }

    override fun afterTextChanged(s: Editable) {
        block(s)
    }

}
