// Stand-in for lzy ImagePicker (com.lzy.imagepicker): one picked or taken picture.
package com.lzy.imagepicker.bean

import java.io.Serializable

class ImageItem : Serializable {
    var path: String? = null
}
