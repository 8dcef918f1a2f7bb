/*
 * Retries face verification one second after the fragment is resumed. It resumes the camera
 * preview, clicks the clock-out button to start again, and then deletes the previous image file if
 * it exists.
 */
package com.velmebex.backyard.attendance

import android.widget.Button
import androidx.lifecycle.lifecycleScope
import com.velmebex.garrador.view.FaceVerifyView
import java.io.File
import kotlinx.coroutines.delay

internal class VerifyRetryAction(private val fragment: DistinguishFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launchWhenResumed {
            delay(1000)
            fragment.view!!.findViewById<FaceVerifyView>(R.id._firePreview).onResume()
            fragment.view!!.findViewById<Button>(R.id._clock_out).performClick()
            fragment.imagePath?.let { path ->
                File(path).takeIf { it.exists() }?.delete()
            }
        }
    }
}
