/*
 * Implements the image picker's ImageLoader by loading local paths or http URLs through the Fresco
 * image pipeline and placing the decoded bitmap in an ImageView. displayImage and
 * displayImagePreview run the same steps. Each builds a high-priority request resized to the given
 * width and height, fetches a decoded image with the activity as caller context, and subscribes a
 * bitmap callback that hands off to the UI thread. The bitmap is copied before display, and the
 * data source is closed after the view is updated. Failures are ignored, and clearMemoryCache does
 * nothing.
 */
package com.velmebex.express.core

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lzy.imagepicker.loader.ImageLoader
import java.io.File

/**
 *使用Fresco
 */
class GlideImageLoader : ImageLoader {
    override fun displayImage(
        activity: Activity,
        path: String,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {

        val imagePipeline = Fresco.getImagePipeline()
        val imageRequest =
            ImageRequestBuilder

                .newBuilderWithSource(if (path.startsWith("http")) Uri.parse(path) else Uri.fromFile(File(path)))
                .setRequestPriority(Priority.HIGH)

                .setResizeOptions(
                    ResizeOptions.forDimensions(
                        width,
                        height
                    )
                )
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()

        val dataSource: DataSource<CloseableReference<CloseableImage>>? =
            imagePipeline.fetchDecodedImage(imageRequest, activity)

        // CallerThreadExecutor delivers the callback on whatever thread produces the result. That
        // is why the view update is posted with runOnUiThread.
        dataSource?.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {

                activity.runOnUiThread {
                    if (bitmap != null && !bitmap.isRecycled) {
                        activity.runOnUiThread {
                            // The bitmap belongs to a pooled reference that the pipeline releases
                            // once it is no longer held. An independent, immutable copy is
                            // therefore handed to the view before the data source is closed.
                            imageView.setImageBitmap(bitmap.copy(bitmap.config, false))
                            dataSource?.close()
                        }

                    }
                }
            }

            // A failed load leaves the image view unchanged, and nothing is reported.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, CallerThreadExecutor.getInstance())
    }

    /**
     * Runs the same request and delivery steps as displayImage, including the copy before display
     * and the close afterwards.
     */
    override fun displayImagePreview(
        activity: Activity,
        path: String,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {

        val imagePipeline = Fresco.getImagePipeline()
        val imageRequest =
            ImageRequestBuilder

                .newBuilderWithSource(if (path.startsWith("http")) Uri.parse(path) else Uri.fromFile(File(path)))
                .setRequestPriority(Priority.HIGH)

                .setResizeOptions(
                    ResizeOptions.forDimensions(
                        width,
                        height
                    )
                )
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()

        val dataSource: DataSource<CloseableReference<CloseableImage>>? =
            imagePipeline.fetchDecodedImage(imageRequest, activity)

        dataSource?.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {

                activity.runOnUiThread {
                    if (bitmap != null && !bitmap.isRecycled) {
                        activity.runOnUiThread {
                            imageView.setImageBitmap(bitmap.copy(bitmap.config, false))
                            dataSource?.close()
                        }

                    }
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, CallerThreadExecutor.getInstance())


    }

    /**
     * Clears nothing, so Fresco's caches keep their contents when the picker asks for a clear.
     */
    override fun clearMemoryCache() {}
}
