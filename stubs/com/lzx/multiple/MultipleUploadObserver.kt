// Stand-in for lzx MultipleUpload (com.lzx.multiple): the outcome of a batch upload. Either every file
// reported (completion with the counts), or the uploader threw at one file (failure with its index).
package com.lzx.multiple

class MultipleUploadObserver {
    internal var completion: ((successNum: Int, failNum: Int, errorNum: Int) -> Unit)? = null
    internal var failure: ((catchIndex: Int, msg: String?) -> Unit)? = null

    fun onCompletion(block: (successNum: Int, failNum: Int, errorNum: Int) -> Unit) {
        completion = block
    }

    fun onFailure(block: (catchIndex: Int, msg: String?) -> Unit) {
        failure = block
    }
}
