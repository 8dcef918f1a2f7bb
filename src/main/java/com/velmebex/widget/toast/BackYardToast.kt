/*
 * Shows short toasts with a custom text layout, either near the bottom of the screen or in its
 * center. The Context functions do the work: they inflate the layout, set the message, choose the
 * gravity and show the toast. The string-resource overloads resolve the id first. The Activity and
 * Fragment overloads forward to the Context versions.
 */
package com.velmebex.widget.toast

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.velmebex.backyard.widget.R

fun Context.byToast(message: String) {
    // Inflating with a null parent means the root's layout_ attributes from the XML are not
    // applied.
    val inflate = LayoutInflater.from(this).inflate(R.layout.backyard_toast_text_layout, null)
    val textView: TextView = inflate.findViewById(R.id.tv_message)
    textView.text = message
    val toast = Toast(this)
    //单位是像素
    toast.setGravity(Gravity.BOTTOM, 0, 200)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = inflate
    toast.show()
}

fun Context.byToastCenter(message: String) {
    val inflate = LayoutInflater.from(this).inflate(R.layout.backyard_toast_text_layout, null)
    val textView: TextView = inflate.findViewById(R.id.tv_message)
    textView.text = message
    val toast = Toast(this)
    //单位是像素
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = inflate
    toast.show()
}

fun Context.byToast(@StringRes message: Int) {
    byToast(getString(message))
}

/**
 * The cast selects the Context extension. Without it, the call would resolve to this Activity
 * overload again and recurse.
 */
fun Activity.byToast(message: String) {
    (this as Context).byToast(message)
}

/**
 * requireContext throws IllegalStateException if the fragment is not attached.
 */
fun Fragment.byToast(message: String) {
    requireContext().byToast(message)
}

/**
 * The id is resolved here, and then the String version on Context is called.
 */
fun Activity.byToast(@StringRes message: Int) {
    (this as Context).byToast(getString(message))
}

fun Fragment.byToast(@StringRes message: Int) {
    requireContext().byToast(getString(message))
}

fun Activity.byToastCenter(message: String) {
    (this as Context).byToastCenter(message)
}

fun Fragment.byToastCenter(message: String) {
    requireContext().byToastCenter(message)
}

/**
 * Same forwarding as the bottom variant, but the toast is centered with no offset.
 */
fun Activity.byToastCenter(@StringRes message: Int) {
    (this as Context).byToastCenter(getString(message))
}

fun Fragment.byToastCenter(@StringRes message: Int) {
    requireContext().byToastCenter(getString(message))
}
