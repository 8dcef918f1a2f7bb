/*
 * Callback run when the success sound ends; it does nothing.
 */
package com.velmebex.backyard.attendance

internal object SuccessSoundEndAction : () -> Unit {
    override fun invoke() {
    }
}
