/*
 * A compound LinearLayout that inflates app_tabview into itself and styles a name label, a middle
 * text, a right icon and a required-field marker from the TabView XML attributes. All setup
 * happens once at construction: init binds the four child views, reads each attribute, applies it
 * to its view and recycles the attribute array at the end. Unlike DisplayTabView, it also controls
 * the marker's visibility and, by default, paints a white background.
 */
package com.velmebex.widget.tabview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velmebex.widget.R

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var iconRightResID: Int = 0
    private var middleText: String? = ""
    private var nameText: String? = ""
    private var middleTextColor: Int = 0
    private var nameTextColor: Int = 0
    private var rightIconVisible: Boolean = false
    private var middleTextSize: Float = 0.toFloat()
    private var nameTextSize: Float = 0.toFloat()
    lateinit var tvMiddle: TextView
    lateinit var ivRight: ImageView
    lateinit var tvName: TextView
    lateinit var mustFill: TextView

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.app_tabview, this, true)
        tvName = findViewById<View>(R.id.tv_name) as TextView
        tvMiddle = findViewById<View>(R.id.tv_middle) as TextView
        ivRight = findViewById<View>(R.id.right_icon) as ImageView
        // app_tabview must provide a TextView with this id; if it is missing, the cast of null
        // throws when the view is inflated.
        mustFill = findViewById<View>(R.id._must_fill) as TextView

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        if (typedArray != null) {
            nameText = typedArray.getString(R.styleable.TabView_nameText)
            middleText = typedArray.getString(R.styleable.TabView_middleText)

            nameTextColor = typedArray.getColor(R.styleable.TabView_nameTextColor, resources.getColor(R.color.color_3130))
            middleTextColor = typedArray.getColor(R.styleable.TabView_middleTextColor, resources.getColor(R.color.color_666))
            // The pixel size returned here is applied with COMPLEX_UNIT_PX below, so the dimension
            // is converted to pixels only once.
            nameTextSize = typedArray.getDimensionPixelSize(R.styleable.TabView_nameTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            middleTextSize = typedArray.getDimensionPixelSize(R.styleable.TabView_middleTextSize, resources.getDimensionPixelSize(R.dimen.tabview_textsize)).toFloat()
            rightIconVisible = typedArray.getBoolean(R.styleable.TabView_rightImageVisible, false)
            // The marker is read straight into visibility without a field; it stays GONE unless
            // mustFillVisible is true.
            mustFill.visibility = if (typedArray.getBoolean(R.styleable.TabView_mustFillVisible, false)) View.VISIBLE else View.GONE
            iconRightResID = typedArray.getResourceId(R.styleable.TabView_tabRightImage, R.drawable.right)

            tvName.setTextColor(nameTextColor)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
            tvName.text = nameText

            tvMiddle.setTextColor(middleTextColor)
            tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
            tvMiddle.text = middleText

            // The drawable is set whatever the visibility, so showing the icon later needs only a
            // visibility change.
            ivRight.setImageDrawable(resources.getDrawable(iconRightResID))
            ivRight.visibility = if (rightIconVisible) View.VISIBLE else View.GONE

            // A name icon is optional; when it is absent, the text keeps no compound drawable and
            // no extra padding.
            val nameIcon: Drawable? = typedArray.getDrawable(R.styleable.TabView_nameIcon)
            if (nameIcon != null) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(nameIcon, null, null, null)
                tvName.compoundDrawablePadding = resources.getDimension(R.dimen.view_margin_padding_10).toInt()
            }

            // haveBackground defaults to true, so every TabView is white unless the XML sets it to
            // false, which leaves the background defined by the layout or theme.
            if (typedArray.getBoolean(R.styleable.TabView_haveBackground, true)) {
                setBackgroundColor(Color.WHITE)
            }

            // Recycling comes after the last read, because the array may not be used again
            // afterwards.
            typedArray.recycle()
        }
    }
}
