/*
 * Callback run when the failure sound ends; it does nothing.
 */
package com.velmebex.backyard.attendance

internal object FailSoundEndAction : () -> Unit {
    override fun invoke() {
    }
}
