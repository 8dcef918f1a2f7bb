// Stand-in for lzy ImagePicker's ImageGridActivity (com.lzy.imagepicker.ui), which the registry does not serve.
// Only the take-a-photo path the app uses: started with "TAKE"=true it asks the system camera
// (MediaStore.ACTION_IMAGE_CAPTURE) to write into a file and returns that file as "extra_result_items"
// (ArrayList<ImageItem>). The camera is a device: whatever answers ACTION_IMAGE_CAPTURE takes the photo.
// The file is handed out through the app's FileProvider (authority = package name, external-files-path Pictures/).
package com.lzy.imagepicker.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.lzy.imagepicker.bean.ImageItem
import java.io.File

class ImageGridActivity : Activity() {

    private var takeImageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            takeImageFile = savedInstanceState.getString(KEY_TAKE_FILE)?.let { File(it) }
            return
        }
        // the picture grid (album) is not stood in: only "TAKE" is
        if (!intent.getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            finish()
            return
        }
        takePicture()
    }

    private fun takePicture() {
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: run { finish(); return }
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        takeImageFile = file
        val uri = FileProvider.getUriForFile(this, packageName, file)
        val takeIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(takeIntent, REQUEST_CODE_TAKE)
        } catch (e: ActivityNotFoundException) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TAKE_FILE, takeImageFile?.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = takeImageFile
        if (requestCode == REQUEST_CODE_TAKE && resultCode == RESULT_OK && file != null) {
            val items = arrayListOf(ImageItem().apply { path = file.absolutePath })
            setResult(RESULT_CODE_ITEMS, Intent().putExtra(EXTRA_RESULT_ITEMS, items))
        }
        finish()
    }

    companion object {
        const val EXTRAS_TAKE_PICKERS = "TAKE"
        const val EXTRA_RESULT_ITEMS = "extra_result_items"
        const val RESULT_CODE_ITEMS = 1004
        private const val REQUEST_CODE_TAKE = 1001
        private const val KEY_TAKE_FILE = "take_image_file"
    }
}
