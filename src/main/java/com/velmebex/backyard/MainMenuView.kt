/*
 * Custom ConstraintLayout that fills itself with main_menu_layout when built; the inflated
 * children attach directly to this view, and both constructors take the same path.
 */
package com.velmebex.backyard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout

class MainMenuView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        LayoutInflater.from(context).inflate(R.layout.main_menu_layout, this, true)

    }



}
