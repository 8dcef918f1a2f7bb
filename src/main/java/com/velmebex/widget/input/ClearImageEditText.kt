/*
 * Extends an AppCompat edit text with a left icon, a clear icon on the right and an optional
 * underline. init reads the SuperEditText styleable attributes once, at construction. After that,
 * text and focus callbacks both go through setDeleteIconVisible, which swaps the right compound
 * drawable and picks the underline color that onDraw then paints. onTouchEvent clears the text
 * when a release lands on the right drawable, then calls the listener registered through
 * setOnClearTextListener.
 */
package com.velmebex.widget.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.velmebex.widget.R

/**
 * @Description 设置删除按钮的输入框
 */
class ClearImageEditText : AppCompatEditText {

    /**
     * When false, mPaint stays null and the color fields stay 0; onDraw checks this flag before it
     * touches mPaint.
     */
    private var drawLine = true
    /**
     * Distance from the bottom edge to the underline, defaulting to 1, so on a 100 px tall view
     * the line is drawn at y = 99.
     */
    private var linePosition = 0
    private var textColor = 0
    private var lineColor_click = 0
    private var lineColor_unclick = 0
    /**
     * Color the next onDraw uses: lineColor_click while focused, otherwise lineColor_unclick.
     */
    private var currentLineColor = 0
    private var mPaint: Paint? = null

    /**
     * Its bounds are set once in init because setCompoundDrawables does not size drawables. Once
     * deleteHide nulls it, setDeleteIconVisible can no longer show it.
     */
    private var ic_delete: Drawable? = null
    private var ic_deleteResID = 0
    private var ic_left_click: Drawable? = null
    private var ic_left_unclickResID = 0

    /**
     * Resource id for the cursor drawable, which init writes into TextView's private
     * mCursorDrawableRes field by reflection.
     */
    private var cursor = 0

    private var onClearTextListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Every constructor calls this, since all fields above get their values here. The typed array
     * is recycled at the end, so every attribute read must come before that.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperEditText)
        ic_left_click = mTypedArray.getDrawable(R.styleable.SuperEditText_ic_left_drawable)
        if (ic_left_click != null) {
            setCompoundDrawablesWithIntrinsicBounds(ic_left_click, null, null, null)
            compoundDrawablePadding = getDp(8)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        ic_deleteResID =
            mTypedArray.getResourceId(R.styleable.SuperEditText_ic_delete, R.drawable.delete)
        ic_delete = resources.getDrawable(ic_deleteResID)
        ic_delete!!.setBounds(0, 0, ic_delete!!.intrinsicWidth, ic_delete!!.intrinsicHeight)

        cursor = mTypedArray.getResourceId(R.styleable.SuperEditText_cursor, R.drawable.cursor)
        // The lookup throws if the platform TextView lacks this field. In that case the stack
        // trace is printed and the default cursor stays.
        try {
            val cursorField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            cursorField.isAccessible = true
            cursorField[this] = cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }
        drawLine = mTypedArray.getBoolean(R.styleable.SuperEditText_drawLine, true)
        if (drawLine) {
            mPaint = Paint()
            mPaint?.strokeWidth = 2f
            val lineColorClick_default = context.resources.getColor(R.color.color_c5c5)
            val lineColorunClick_default = context.resources.getColor(R.color.color_9b9b)

            lineColor_click = mTypedArray.getColor(
                R.styleable.SuperEditText_lineColor_click, lineColorClick_default
            )
            lineColor_unclick = mTypedArray.getColor(
                R.styleable.SuperEditText_lineColor_unclick, lineColorunClick_default
            )
            currentLineColor = lineColor_unclick
            mPaint?.color = lineColor_unclick
            linePosition = mTypedArray.getInteger(R.styleable.SuperEditText_linePosition, 1)

            // The underline takes the place of the default background, so the background is
            // cleared only when drawLine is true.
            if (Build.VERSION.SDK_INT >= 16) {
                background = null
            } else {
                setBackgroundDrawable(null)
            }
        }
        mTypedArray.recycle()
    }


    /**
     * Hides the clear icon by dropping the drawable itself, so later text or focus changes keep
     * passing null to the right slot.
     */
    fun deleteHide() {
        ic_delete = null
        setCompoundDrawables(ic_left_click, null, null, null)
        invalidate()
    }


    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The clear icon shows only while the view is focused and non-empty, but focus alone
        // switches the underline to the click color, even when the text is empty.
        setDeleteIconVisible(hasFocus() && text.isNotEmpty(), hasFocus())
    }


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Same rule as onTextChanged, but it uses the new focus state passed in rather than
        // hasFocus().
        setDeleteIconVisible(focused && length() > 0, focused)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Index 2 is the right drawable, so this test only passes while the clear icon is
                // shown.
                if (compoundDrawables[2] != null) {
                    // The hit zone runs from the icon's left edge to the right padding edge,
                    // widened by getDp(4) on each side. With width 600, paddingRight 20, icon
                    // width 48 and getDp(4) returning 12, a release at any x from 520 to 592
                    // clears the text.
                    if (event.x <= width - paddingRight + getDp(4) &&
                        event.x >= width - paddingRight - compoundDrawables[2].intrinsicWidth - getDp(
                            4
                        )
                    ) {
                        setText("")
                        onClearTextListener?.invoke()
                    }
                }
            }
        }
        // The event still reaches the superclass after a clear, so normal cursor and focus
        // handling keeps running.
        return super.onTouchEvent(event)
    }


    fun setOnClearTextListener(listener: () -> Unit) {
        onClearTextListener = listener
    }

    private fun setDeleteIconVisible(deleteVisible: Boolean, leftVisible: Boolean) {
        setCompoundDrawables(
            ic_left_click, null, if (deleteVisible) ic_delete else null, null
        )
        // leftVisible carries the focus state and only chooses the underline color; the left icon
        // is passed in either case.
        currentLineColor = if (leftVisible) lineColor_click else lineColor_unclick
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawLine) {
            mPaint?.color = currentLineColor
            // The line starts at x = 0 and ends at scrollX plus the width, so it still reaches the
            // visible right edge when the text is scrolled sideways.
            canvas.drawLine(
                0f,
                measuredHeight - linePosition.toFloat(),
                scrollX + measuredWidth.toFloat(),
                measuredHeight - linePosition.toFloat(),
                mPaint!!
            )
        }
    }

}
