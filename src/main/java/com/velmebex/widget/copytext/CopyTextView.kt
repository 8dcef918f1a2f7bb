/*
 * Compound view that inflates a text-plus-icon layout into itself and takes the text, its size,
 * its colour and the icon from XML attributes. It also exposes the text and a click hook on the
 * icon's container. Construction inflates and binds the views first, so every setter and getter
 * below can use the lateinit views right away. setCopyCallback only forwards the click and does
 * not copy anything itself.
 */
package com.velmebex.widget.copytext

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.widget.R

@SuppressLint("Recycle")
class CopyTextView : ConstraintLayout {

    lateinit var mMainText: TextView
    lateinit var mImageView: ImageView
    lateinit var mImageViewLayout: RelativeLayout
    /**
     * Kept so initViews, which runs after the superclass constructor, can read the XML attributes;
     * it is assigned before initViews is called.
     */
    private val attrs: AttributeSet?

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.attrs = attrs
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_copy_text, this, true)
        mMainText = findViewById(R.id.layout_copy_text_main)
        mImageView = findViewById(R.id.layout_copy_text_img)
        mImageViewLayout = findViewById(R.id.layout_copy_text_img_layout)

        // Missing attributes fall back to empty text, the mid_text dimension in pixels and
        // color_000. The size is applied with COMPLEX_UNIT_PX, so the pixel value is not scaled a
        // second time.
        context.obtainStyledAttributes(attrs, R.styleable.velmeBexCopyText).apply {
            mMainText.text = getString(R.styleable.velmeBexCopyText_mainText) ?: ""
            mMainText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDimensionPixelSize(
                    R.styleable.velmeBexCopyText_mainTextSize,
                    resources.getDimensionPixelSize(R.dimen.mid_text)
                ).toFloat()
            )
            mMainText.setTextColor(
                getColor(
                    R.styleable.velmeBexCopyText_mainTextColor,
                    resources.getColor(R.color.color_000)
                )
            )
            mImageView.setImageResource(
                getResourceId(
                    R.styleable.velmeBexCopyText_copyImage,
                    -1
                )
            )

            // Returns the TypedArray for reuse; nothing reads it after this.
            recycle()
        }
    }


    fun setText(text: String) {
        mMainText.text = text
    }

    fun getText() = mMainText.text.toString()

    fun setCopyCallback(block: () -> Unit) {
        // The listener sits on the container layout, so a tap anywhere in it, not only on the
        // image, runs the block. A later call replaces the earlier listener.
        mImageViewLayout.setOnClickListener {
            block()
        }
    }


}
