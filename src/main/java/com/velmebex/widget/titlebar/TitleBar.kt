/*
 * Builds a title bar by inflating a fixed layout into this FrameLayout and keeping references to
 * its back text, title, right text and right image views. The constructor reads the TitleBar
 * styled attributes once, stores them in private fields and applies them to those views straight
 * away. Later changes to these fields do not reach the views, so callers that need changes after
 * construction use the view accessors.
 */
package com.velmebex.widget.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velmebex.widget.R

/**
 * @Description 标题组件
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled from the XML attributes in init and read only there, so setting them later has no
     * effect on the views.
     */
    private var titleText: String? = null
    private var backText: String? = null
    private var backImage: Int? = null
    private var rightText: String? = null
    private var rightVisibility= false
    private var backVisibility = false
    private var rightTextColor =0
    private var titleTextColor=0
    private  var rightImageVisibility = false
    /**
     * -1 means no right image was given; init shows the image only when this differs from -1 and
     * the visibility flag is set.
     */
    var rightImageRefrence=-1

    /**
     * Assigned in init, which runs from the constructor, so the accessors below always see
     * initialized views.
     */
    private lateinit var mTvTitle: TextView
    private lateinit var mBack: TextView
    private lateinit var mTvRight: TextView
    private lateinit var mImageRight: ImageView


    init {
        init(context, attrs)
    }
    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the layout's children part of the bar, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.app_titlebar, this, true)
        mTvTitle = findViewById(R.id.tv_title)
        mTvRight = findViewById(R.id.tv_right)
        mBack = findViewById(R.id.iv_back)
        mImageRight=findViewById(R.id.iv_right)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        if (typedArray != null) {
            try {
                titleText = typedArray.getString(R.styleable.TitleBar_titleText)
                backText = typedArray.getString(R.styleable.TitleBar_backText)
                // Falls back to icon_back, so the back view gets that left drawable unless the XML
                // names another one.
                backImage = typedArray.getResourceId(R.styleable.TitleBar_backImage, R.drawable.icon_back)
                rightText = typedArray.getString(R.styleable.TitleBar_rightText)
                rightVisibility = typedArray.getBoolean(R.styleable.TitleBar_rightVisibility,false)
                backVisibility= typedArray.getBoolean(R.styleable.TitleBar_backVisibility,false)
                rightTextColor= typedArray.getColor(R.styleable.TitleBar_rightTextColor,resources.getColor(R.color.color_3130))
                titleTextColor=typedArray.getColor(R.styleable.TitleBar_titleTextColor,(resources.getColor(R.color.color_3130)))
                rightImageRefrence=typedArray.getResourceId(R.styleable.TitleBar_rightImage,-1)
                rightImageVisibility= typedArray.getBoolean(R.styleable.TitleBar_rightImageVisibility,false)
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
        mBack.text = backText
        // The drawable goes on the left of the back TextView, sized to its intrinsic bounds,
        // beside any back text.
        backImage?.also { mBack.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(it), null, null, null) }
        // With no title attribute, the text and color from the layout stay as they are, and
        // titleTextColor is not applied.
        if (!titleText.isNullOrEmpty()) {
            mTvTitle.text = titleText
           mTvTitle.setTextColor(titleTextColor)
        }

        if (!rightText.isNullOrEmpty()) {
            mTvRight.text = rightText
            mTvRight.setTextColor(rightTextColor)
        }
         // The flags default to false, so the right text and the back view stay GONE unless the
         // XML turns them on.
         if(rightVisibility){
             mTvRight.visibility=View.VISIBLE
         }else{
             mTvRight.visibility=View.GONE
         }

        if(backVisibility){
            mBack.visibility=View.VISIBLE
        }
        else{
            mBack.visibility=View.GONE
        }

        // The image shows only when both the flag is true and a resource was given; for example,
        // the flag alone with no rightImage still leaves it GONE.
        if(rightImageVisibility){

            if(rightImageRefrence!=-1)
            {
                mImageRight.setImageResource(rightImageRefrence)
                mImageRight.visibility= View.VISIBLE
            }
            else{
                mImageRight.visibility=View.GONE
            }

        }
        else{
            mImageRight.visibility=View.GONE
        }


    }

    /**
     * These accessors let callers change text, colors or listeners after construction.
     */
    fun getTvTitle(): TextView {
        return mTvTitle
    }

    val back: TextView
        get() = mBack

    fun getTvRight(): TextView {
        return mTvRight
    }

    val imageRight: ImageView
        get() = mImageRight

    /**
     * A null listener is ignored, so any listener already set on the back view is kept, not
     * cleared.
     */
    fun setOnclick(onclickListener: OnClickListener?) {
        if (onclickListener != null) mBack.setOnClickListener(onclickListener)
    }
}
