/*
 * Shows the network-check message as a short toast; runOnUiThread calls it as a (Context) -> Unit,
 * and it uses the stored context.
 */
package com.velmebex.garrador.net

import android.content.Context
import android.widget.Toast
import com.velmebex.garrador.R

class NetworkErrorToast(private val context: Context) : (Context) -> Unit {
    override fun invoke(t: Context) {
        Toast.makeText(context, context.getString(R.string.please_check_your_network), Toast.LENGTH_SHORT).show()
    }
}
