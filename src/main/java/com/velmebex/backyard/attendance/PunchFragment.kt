/*
 * Face-detection screen that calls uploadImageAndImageVerify once detection finishes, naming each
 * image file "duty_" plus the current Unix time in seconds.
 */
package com.velmebex.backyard.attendance

class PunchFragment : DistinguishFragment() {
    override fun detectDone() {
        uploadImageAndImageVerify()
    }

    override fun generateFileName(): String {
        return "duty_${System.currentTimeMillis() / 1000}.jpg"
    }
}
