/*
 * A compound LinearLayout that inflates display_tabview into itself and styles its name text,
 * middle text and right icon from the TabView XML attributes. Construction is the only setup: the
 * init block runs init, which binds the three child views, reads every attribute, applies it and
 * then recycles the attribute array. The middle and right-hand elements depend on the attributes
 * given; when the name icon attribute is present, it is placed to the left of the name text.
 */
package com.velmebex.widget.tabview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velmebex.widget.R

class DisplayTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var nameTextColor: Int = 0
    private var middleTextColor: Int = 0
    private var nameTextSize: Float = 0.toFloat()
    private var middleTextSize: Float = 0.toFloat()
    private var rightIconVisible: Boolean = false
    private var nameText: String? = null
    private var middleText: String? = null
    private var iconRightResID: Int = 0
    lateinit var tvName: TextView
    lateinit var tvMiddle: TextView
    lateinit var ivRight: ImageView

    init {
        init(context, attrs, defStyleAttr)
        this.nameText = ""
        this.middleText = ""
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Passing this with attachToRoot true adds the inflated children directly to this layout,
        // so findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.display_tabview, this, true)
        // The layout must contain views with these ids and types, because a missing id gives null
        // and the non-null cast then throws during construction.
        tvName = findViewById<View>(R.id.tv_name) as TextView
        tvMiddle = findViewById<View>(R.id.tv_middle) as TextView
        ivRight = findViewById<View>(R.id.right_icon) as ImageView

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        if (typedArray != null) {
            // getString returns null when the attribute is absent, and the TextView then shows no
            // text.
            nameText = typedArray.getString(R.styleable.TabView_nameText)
            middleText = typedArray.getString(R.styleable.TabView_middleText)

            nameTextColor = typedArray.getColor(R.styleable.TabView_nameTextColor, resources.getColor(R.color.color_3130))
            middleTextColor = typedArray.getColor(R.styleable.TabView_middleTextColor, resources.getColor(R.color.color_666))
            // getDimensionPixelSize already converts to whole pixels (for example 14sp at a scaled
            // density of 3 gives 42), so the text size is set in COMPLEX_UNIT_PX; the default sp
            // unit would scale 42 again to 126 pixels.
            nameTextSize = typedArray.getDimensionPixelSize(R.styleable.TabView_nameTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            middleTextSize = typedArray.getDimensionPixelSize(R.styleable.TabView_middleTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            rightIconVisible = typedArray.getBoolean(R.styleable.TabView_rightImageVisible, false)
            // Falls back to R.drawable.right, so the image is loaded even when the icon stays
            // hidden.
            iconRightResID = typedArray.getResourceId(R.styleable.TabView_tabRightImage, R.drawable.right)

            tvName.setTextColor(nameTextColor)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            tvName.text = nameText

            tvMiddle.setTextColor(middleTextColor)
            tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
            tvMiddle.text = middleText

            ivRight.setImageDrawable(resources.getDrawable(iconRightResID))
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
            ivRight.visibility = if (rightIconVisible) View.VISIBLE else View.GONE

            // Read before recycle, since the TypedArray must not be used once it is recycled.
            val nameIcon: Drawable? = typedArray.getDrawable(R.styleable.TabView_nameIcon)
            if (nameIcon != null) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(nameIcon, null, null, null)
                tvName.compoundDrawablePadding = resources.getDimension(R.dimen.view_margin_padding_10).toInt()
            }
            typedArray.recycle()
        }
    }
}
