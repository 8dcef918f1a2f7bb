/*
 * Bundles a coordinate pair, tips and title text, a mark-visibility flag, and cancel and confirm
 * click listeners.
 */
package com.velmebex.express.attendance.data

import android.view.View

data class LocDialogHelperData(
    val lat: Double,
    val lng: Double,
    val tips: String,
    val title: String,
    val isShowMark: Boolean,
    val cancelClick: View.OnClickListener,
    val confirmClick: View.OnClickListener
)
