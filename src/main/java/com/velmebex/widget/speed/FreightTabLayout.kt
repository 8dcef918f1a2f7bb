/*
 * Inflates a fixed layout of text views and a check box into this RelativeLayout, fills them from
 * XML attributes and hides views whose text is empty. Construction runs initViews once, which
 * binds the views, reads the styleable attributes and then styles the top-right label. The
 * protocol text, its clickable part and its color are kept in fields, so the setClickTextAndEvent
 * overloads and setClickText can later turn a given TextView into a link. The check box is exposed
 * through get, set and listener methods.
 */
package com.velmebex.widget.speed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmebex.widget.R

class FreightTabLayout @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Bound in initViews, which init calls, so these are set before any public method can run.
     */
    lateinit var mTvTop: TextView
    lateinit var mTvTopRight: TextView
    lateinit var mTvInfoOne: TextView
    lateinit var mTvInfoTwo: TextView
    lateinit var mTvInfoThree: TextView
    lateinit var mTvRight: TextView
    lateinit var mCheckBox: CheckBox

    private var mIsShowTopRightBack: Boolean = false
    /**
     * Zero, the default when the attribute is missing, means updateDrawState leaves the link color
     * from the theme unchanged.
     */
    private var mProtocolColor: Int = 0
    private var mProtocolFullText = ""
    private var mProtocolChildText = ""

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_freight_tab, this, true).also {
            mTvTop = findViewById(R.id.v_layout_freight_tab_tv1)
            mTvTopRight = findViewById(R.id.v_layout_freight_tab_tv1_detail)
            mTvInfoOne = findViewById(R.id.v_layout_freight_tab_tv2)
            mTvInfoTwo = findViewById(R.id.v_layout_freight_tab_tv3)
            mTvInfoThree = findViewById(R.id.v_layout_freight_tab_tv4)
            mTvRight = findViewById(R.id.v_layout_freight_tab_tv5)
            mCheckBox = findViewById(R.id.v_layout_freight_tab_check)
            //build
            context.obtainStyledAttributes(attrs, R.styleable.FreightTabLayout)?.apply {
                /**
                 * 顶部中部
                 */
                mTvTop.text = getString(R.styleable.FreightTabLayout_fa_text_top) ?: ""
                // Only switches to bold; false leaves the layout's own typeface in place.
                val isBold = getBoolean(R.styleable.FreightTabLayout_fa_text_top_style_is_bold, false)
                if (isBold) {
                    mTvTop.typeface = Typeface.DEFAULT_BOLD
                }

                mTvTopRight.text = getString(R.styleable.FreightTabLayout_fa_text_top_detail) ?: ""
                // Read here but applied after recycle. True gives the label a drawable background
                // with white text, and false clears the background and uses black text.
                mIsShowTopRightBack =
                    getBoolean(R.styleable.FreightTabLayout_fa_text_top_detail_back_visible, false)
                /**
                 * 底部部分
                 */
                mTvInfoOne.text = getString(R.styleable.FreightTabLayout_fa_text_info_one) ?: ""
                mTvInfoTwo.text = getString(R.styleable.FreightTabLayout_fa_text_info_two) ?: ""
                mTvInfoThree.text =
                    getString(R.styleable.FreightTabLayout_fa_text_info_three) ?: ""
                /**
                 * 右侧
                 */
                mTvRight.text = getString(R.styleable.FreightTabLayout_fa_text_info_right) ?: ""

                /**
                 * 协议
                 */
                mProtocolColor =
                    getColor(R.styleable.FreightTabLayout_fa_protocol_child_text_color, 0)
                mProtocolFullText = getString(R.styleable.FreightTabLayout_fa_protocol_full_text) ?: ""
                mProtocolChildText =
                    getString(R.styleable.FreightTabLayout_fa_protocol_child_text) ?: ""

                /**
                 * 检查显隐情况:当值为空的时候
                 */
                checkVisibleStatus()
            }?.recycle()
            //dispatch
            if (mIsShowTopRightBack) {
                mTvTopRight.background = resources.getDrawable(R.drawable.bg_speed_top_right)
                mTvTopRight.setTextColor(Color.WHITE)
            } else {
                mTvTopRight.background = null
                mTvTopRight.setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * Makes the childStr part of fullStr clickable and puts the result in tv. childStr must occur
     * in fullStr: for "Agree to Terms" and "Terms" the span covers 9 to 14, but if it is absent
     * indexOf gives -1 and setSpan rejects the range. A null callback still gives a styled,
     * tappable span that does nothing.
     */
    fun setClickTextAndEvent(
        tv: TextView,
        fullStr: String,
        childStr: String,
        callback: (() -> Unit)?
    ) {
        SpannableString(fullStr).also { spanStr ->
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback?.apply {
                        this()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the theme's link color when no protocol color was set.
                    if (mProtocolColor != 0) {
                        ds.color = mProtocolColor
                    }
                    ds.isUnderlineText = false
                }
            }, fullStr.indexOf(childStr), fullStr.indexOf(childStr) + childStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }.apply {
            tv.text = this
            //防止点击后背景变色
            tv.highlightColor = Color.WHITE
            // Without this movement method the ClickableSpan receives no clicks.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
        // Re-runs the visibility pass, so a view given text here, or emptied elsewhere, is shown
        // or hidden to match.
        checkVisibleStatus()
    }


    fun setClickTextAndEvent(tv: TextView, callback: () -> Unit) {
        setClickTextAndEvent(tv, mProtocolFullText, mProtocolChildText, callback)
    }

    fun setClickText(tv: TextView) {
        setClickTextAndEvent(tv, mProtocolFullText, mProtocolChildText, null)
    }

    fun isChecked(): Boolean {
        return mCheckBox.isChecked
    }

    fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
        }
    }

    /**
     * Passes the button's pressed state along with the new value, so the listener can tell a touch
     * from a change made through setCheck. A CheckBox holds one such listener, so this replaces
     * any listener set by setOnCheckedListener.
     */
    fun setOnCheckedAndPressedListener(listener: (Boolean, Boolean) -> Unit){
        mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            listener(isChecked,buttonView.isPressed)
        }
    }

    fun setCheck(check: Boolean) {
        mCheckBox.isChecked = check
    }

    /**
     * 右侧的title
     */
    fun setRightText(text: String?) {
        // Null or empty text hides the right label; any other text shows it.
        mTvRight.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        mTvRight.text = text
    }

    /**
     * 根据控件对应的文字是否为空判断显隐状态
     */
    private fun checkVisibleStatus() {
        (0..childCount).forEach { index ->
            getChildAt(index).also {
                // CheckBox is a TextView subclass, so it is excluded here to keep its visibility
                // out of this text check. Only direct children of this layout are visited, and
                // non-TextView children are left untouched.
                if (it is TextView && it !is CheckBox) {
                    val content = it.text
                    if (content.isEmpty()) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
