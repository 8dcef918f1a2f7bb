package com.velmebex.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/**
 * @Description 不弹出复制/粘贴菜单的输入框（拨号页号码框，内容只由拨号键盘输入）
 */
class MenueEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Both modes are blocked: selection (copy/cut) and insertion (the paste bubble at the cursor).
     */
    init {
        customSelectionActionModeCallback = NoMenuCallback
        customInsertionActionModeCallback = NoMenuCallback
    }

    /**
     * Returning false from onCreateActionMode cancels the mode, so no menu is ever shown.
     */
    private object NoMenuCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
}
