/*
 * Starts the camera capture intent with a caller-supplied output Uri, then reports whether the
 * result was RESULT_OK together with that same Uri.
 */
package com.velmebex.backyard.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

//*****    注册  Contract   *****
class TakePhotoContract : ActivityResultContract<Uri?, Pair<Boolean, Uri?>>() {
    /**
     * Saved in createIntent so parseResult can return it, because nothing is read from the result
     * intent. It is returned even when the result is not RESULT_OK.
     */
    private var mUri: Uri? = null
    override fun createIntent(context: Context, input: Uri?): Intent {
        mUri = input
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Uri?> {
        return Pair(resultCode == Activity.RESULT_OK, mUri)
    }
}
