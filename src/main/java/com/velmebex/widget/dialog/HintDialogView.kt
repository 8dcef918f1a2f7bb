/*
 * Compound LinearLayout that inflates a message-and-button layout into itself. Its setters return
 * the same view, so the text and the confirm action can be configured in one chained call.
 */
package com.velmebex.widget.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.backyard.widget.R

class HintDialogView:LinearLayout {
   constructor(context: Context):super(context){
       init(context,null)
   }

    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        init(context,attrs)
    }
    constructor(context: Context,attrs: AttributeSet,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        init(context,attrs)
    }

    private  fun  init(context: Context, attr: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.hint_layout,this,true)
    }

    public fun setViewText(message:String,confirm:String):HintDialogView{
        findViewById<TextView>(R.id.hint_message).text=message
        // The confirm label goes on btn_left, the same button that onConfirmClickListener wires.
        this.findViewById<TextView>(R.id.btn_left).text=confirm
        return  this
    }

    public fun onConfirmClickListener(onClickListener: View.() -> Unit):HintDialogView{
      val clickListener= OnClickListener{
          // Inside this SAM lambda, this is the HintDialogView rather than the clicked button, so
          // the block runs with the whole view as its receiver.
          onClickListener(this)
      }
        this.findViewById<TextView>(R.id.btn_left).setOnClickListener (clickListener)
        return this
    }
}
