package com.velmebex.core.image

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object PictureHelper {

    /**
     * Overwritten by each createImageFile call, so it holds only the latest file's path.
     */
    var currentPhotoPath: String? = null

    @Throws(IOException::class)
    fun createImageFile(context: Context): File? {

        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Null when external storage is unavailable, which makes the method return null without
        // creating a file.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return storageDir?.let {
            // createTempFile adds a random part, so files made within the same second get distinct
            // names.
            File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                it /* directory */
            ).apply {
                currentPhotoPath = absolutePath
            }
        }
    }

    fun dispatchTakePictureIntent(
        context: Context,
        authority: String,
        takePictureCall: (Intent) -> Unit,
    ) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Verify that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(context.getPackageManager())?.also {
            // Create the File where the photo should go
            val photoFile: File? = try {
                createImageFile(context)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                null
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                // Throws if authority does not match a FileProvider covering this directory.
                val photoURI: Uri = FileProvider.getUriForFile(
                    context,
                    authority,
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Reached only if a camera activity exists and the file was created; otherwise
                // nothing happens.
                takePictureCall(takePictureIntent)
            }
        }
    }
}
