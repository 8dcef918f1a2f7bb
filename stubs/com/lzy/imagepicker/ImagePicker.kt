// Stand-in for lzy ImagePicker (com.lzy.imagepicker), which the registry does not serve:
// the picker's shared settings, of which the app sets only the image loader.
package com.lzy.imagepicker

import com.lzy.imagepicker.loader.ImageLoader

class ImagePicker private constructor() {
    var imageLoader: ImageLoader? = null

    companion object {
        private val INSTANCE = ImagePicker()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
