/*
 * Bridges face verification back to the owning DistinguishFragment. On success the first captured
 * bitmap is saved on the IO dispatcher, and then detectDone runs in the fragment's lifecycle
 * scope.
 */
package com.velmebex.backyard.attendance

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.velmebex.garrador.view.DetectAction
import com.velmebex.garrador.view.FaceVerifyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VerifyCompleteListener constructor(private val fragment: DistinguishFragment) :
    FaceVerifyView.OnVerifyComplete {
    override fun result(action: DetectAction?, passed: Boolean?) {

    }

    override fun success(images: MutableList<Bitmap>?) {
        // A null or empty list stops here, with nothing saved and detectDone never called.
        if (images.isNullOrEmpty())
            return
        // The block waits until the fragment is at least CREATED, and detectDone runs only after
        // the save finishes.
        fragment.lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                if (!images.isNullOrEmpty())
                    fragment.saveImage(images[0])
            }
            fragment.detectDone()
        }
    }

}
