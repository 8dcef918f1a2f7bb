/*
 * Downloads an image from a web URL or a local path through the Fresco pipeline and writes its
 * encoded bytes into the DCIM camera folder. downloadUrl shows a progress dialog, asks for the
 * encoded image, and subscribes on the thread that delivers the result. The subscriber dismisses
 * the dialog and calls saveBitmap with PNG or JPEG, chosen from the path suffix. It then shows a
 * success or fail toast on the UI thread, but only when the context is an Activity. saveBitmap
 * copies the pooled bytes to a timestamp-named file and broadcasts a media scan.
 */
package com.velmebex.express.web.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.jetbrains.anko.indeterminateProgressDialog

class ImageDownloader {

    fun downloadUrl(context: Context, path: String) {
        val pd = context.indeterminateProgressDialog("downloading...")
        Fresco.getImagePipeline().also { imagePipeline ->
            val uri =
                if (path.startsWith("http")) Uri.parse(path) else Uri.fromFile(File(path))
            ImageRequestBuilder.newBuilderWithSource(uri)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build().let { request ->
                    imagePipeline.fetchEncodedImage(request, context)
                }
                .also {
                    // Callbacks run on whatever thread delivers the result, so the toasts are
                    // posted with runOnUiThread.
                    it.subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                            pd.dismiss()
                        }

                        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                            pd.dismiss()
                            // A result that arrives before the source has finished is reported as
                            // a failure and is not saved.
                            if (dataSource?.isFinished == false) {
                                (context as? Activity)?.runOnUiThread { Toast.makeText(context, "fail", Toast.LENGTH_LONG).show() }
                                return
                            }
                            // use closes the CloseableReference after saving, which releases the
                            // pooled buffer.
                            dataSource?.result.use { buffer -> saveBitmap(
                                context,
                                buffer?.get(),
                                if (path.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                            ) }.also { result ->
                                (context as? Activity)?.runOnUiThread {
                                    Toast.makeText(
                                        context,
                                        if (result) "success" else "fail",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }, CallerThreadExecutor.getInstance())
                }
        }
    }

    internal fun saveBitmap(
        context: Context,
        bitmapByteBuffer: PooledByteBuffer?,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): Boolean {
        // The target directory is the external storage root, then DCIM, then camera.
        val storePath = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + Environment.DIRECTORY_DCIM + File.separator + "camera" + File.separator
        val appDir = File(storePath)
        if (!appDir.exists()) {
            // mkdir creates only the last folder, so DCIM must already exist.
            appDir.mkdir()
        }
        // The bytes are written unchanged, so the format only picks the extension. For example,
        // "a.png" gives "<millis>.PNG", while "a.webp" gives "<millis>.JPEG".
        val fileName = System.currentTimeMillis().toString() + "." + format.name
        val file = File(appDir, fileName)
        var fos: FileOutputStream? = null
        var result = false
        try {
            fos = FileOutputStream(file)
            val inputStream = PooledByteBufferInputStream(bitmapByteBuffer!!)
            val buf = ByteArray(16 * 1024)
            var len: Int
            // The loop copies in 16 KB chunks and stops when read returns 0 or -1.
            while (inputStream.read(buf).also { len = it } > 0) {
                fos.write(buf, 0, len)
            }
            // result becomes true only after the whole copy completes; an IOException leaves it
            // false.
            result = true
            // notify gallery to refresh
            context.sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is flushed and closed on both success and failure.
            fos?.flush()
            fos?.close()
        }
        return result
    }

}
