/*
 * Shows a short toast with error.message from a server JSON reply, as a function runOnUiThread can
 * call.
 */
package com.velmebex.garrador.net

import android.content.Context
import android.widget.Toast
import org.json.JSONObject

class ServerErrorToast(private val context: Context, private val json: JSONObject) : (Context) -> Unit {
    override fun invoke(t: Context) {
        Toast.makeText(context, json.getJSONObject("error").getString("message"), Toast.LENGTH_SHORT).show()
    }
}
