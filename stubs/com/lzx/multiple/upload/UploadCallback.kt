// Stand-in for lzx MultipleUpload (com.lzx.multiple): how an uploader reports one file.
package com.lzx.multiple.upload

interface UploadCallback {
    fun onUploadStart()

    fun onUploadSuccess(path: String)

    /** [code] below zero is a client-side error, otherwise the server's status. */
    fun onUploadFail(code: Int, msg: String?)
}
