// Stand-in for lzx MultipleUpload (com.lzx.multiple): the outcome of a one-file upload.
package com.lzx.multiple

class SingleUploadObserver {
    internal var success: ((path: String, code: Int, msg: String?) -> Unit)? = null
    internal var failure: ((path: String, code: Int, msg: String?) -> Unit)? = null

    fun onSuccess(block: (path: String, code: Int, msg: String?) -> Unit) {
        success = block
    }

    fun onFailure(block: (path: String, code: Int, msg: String?) -> Unit) {
        failure = block
    }
}
