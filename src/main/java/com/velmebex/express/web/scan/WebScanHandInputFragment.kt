/*
 * Lets the user type a code instead of scanning it and returns the code to the host activity under
 * the same SCAN_RESULT key. The confirm button is enabled only while the text is not blank.
 * Pressing it sets RESULT_OK and finishes the activity. Back replaces this fragment with a new
 * scanner.
 */
package com.velmebex.express.web.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.express.web.R
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

class WebScanHandInputFragment : ExpressFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_web_scan_hand_input
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // TitleBar
        val titleBarBack = requireView().findViewById<TitleBar>(R.id.titleBar).back
        titleBarBack.setOnClickListener {
            onBackPressedSupport()
        }

        val etInput = requireView().findViewById<ClearImageEditText>(R.id.et_input)
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Enabled only when the text is non-null and contains a non-whitespace character,
                // so clearing the field disables the button again.
                requireView().findViewById<Button>(R.id.btn_confirm).setEnabled(s?.takeIf { it.toString().isNotBlank() } != null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            _mActivity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra(WebScanCodeFragment.SCAN_RESULT, requireView().findViewById<ClearImageEditText>(R.id.et_input).text.toString())
            )
            _mActivity.finish()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Returns to a new scanner fragment and removes this one, rather than finishing the
        // activity.
        startWithPop(WebScanCodeFragment())
        return true
    }

}
