/*
 * Builds a phone dial pad from the dial_input_keyboard layout and turns each button press into
 * synthetic key events on one receiver EditText. init wires the digit, star, pound and delete
 * buttons. Nothing is typed until setReceiverEditView supplies the target, because every press
 * goes through performKeyEvent, which does nothing while the receiver is null. A text watcher on
 * the receiver keeps the dial and delete buttons enabled only while it holds text, and the dial
 * and scan-switch views are exposed for the caller to wire.
 */
package com.velmebex.widget.input

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velmebex.backyard.widget.R

class DialKeyboardView : ConstraintLayout {
    /**
     * Target of all key events; it stays null until setReceiverEditView is called.
     */
    private var mReceiverEditText: EditText? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Sends a down event and then an up event with the same timestamp, which the EditText handles
     * as one key press at its cursor.
     */
    private fun performKeyEvent(keyCode: Int) {
        val eventTime =  SystemClock.uptimeMillis()
        mReceiverEditText?.dispatchKeyEvent(KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0))
        mReceiverEditText?.dispatchKeyEvent(KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0))
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val root = LayoutInflater.from(context).inflate(R.layout.dial_input_keyboard, this, true)

        // Both buttons start disabled, and only the text watcher enables them.
        root.findViewById<ImageView>(R.id.btnDial).isEnabled = false
        root.findViewById<ImageView>(R.id.deleteInput).isEnabled = false

        root.findViewById<TextView>(R.id.numberZero).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_0) }
        root.findViewById<TextView>(R.id.numberOne).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_1) }
        root.findViewById<TextView>(R.id.numberTWo).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_2) }
        root.findViewById<TextView>(R.id.numberThree).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_3) }
        root.findViewById<TextView>(R.id.numberFour).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_4) }
        root.findViewById<TextView>(R.id.numberFive).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_5) }
        root.findViewById<TextView>(R.id.numberSix).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_6) }
        root.findViewById<TextView>(R.id.numberSeven).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_7) }
        root.findViewById<TextView>(R.id.numberEight).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_8) }
        root.findViewById<TextView>(R.id.numberNine).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_9) }
        root.findViewById<ImageView>(R.id.deleteInput).setOnClickListener { performKeyEvent(KeyEvent.KEYCODE_DEL) }
        // A long press deletes back toward the start, with selectionStart setting the loop count.
        // With no receiver, it returns true without deleting.
        root.findViewById<ImageView>(R.id.deleteInput).setOnLongClickListener {
            var count = mReceiverEditText?.selectionStart ?: return@setOnLongClickListener true
            // always sends at least one delete, then one per character before the cursor
            do {
                performKeyEvent(KeyEvent.KEYCODE_DEL)
            } while (--count > 0)
            // Returning true consumes the long press, so the click listener does not also fire on
            // release.
            true
        }
        root.findViewById<TextView>(R.id.numberStar).setOnClickListener {
            performKeyEvent(KeyEvent.KEYCODE_STAR)
        }
        root.findViewById<TextView>(R.id.sharpInput).setOnClickListener {
            performKeyEvent(KeyEvent.KEYCODE_POUND)
        }

    }

    /**
     * Each call adds a new watcher to the given field. afterTextChanged reads mReceiverEditText,
     * so it follows whichever EditText was set last.
     */
    fun setReceiverEditView(editText: EditText) {
        mReceiverEditText = editText
        mReceiverEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Button state is refreshed only on a text change, so text already in the field
                // when it is set leaves both buttons disabled until the next edit.
                findViewById<ImageView>(R.id.btnDial).isEnabled = !TextUtils.isEmpty(mReceiverEditText?.text)
                findViewById<ImageView>(R.id.deleteInput).isEnabled = !TextUtils.isEmpty(mReceiverEditText?.text)
            }

        })

    }

    /**
     * Looked up on each access; click behavior is left to the caller.
     */
    val dialBtn: ImageView
        get() = findViewById<ImageView>(R.id.btnDial)

    val scanSwitchBtn: TextView
        get() = findViewById<TextView>(R.id.scanSwitch)
}
