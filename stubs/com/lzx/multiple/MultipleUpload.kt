// Stand-in for lzx MultipleUpload (com.lzx.multiple), which the registry does not serve: hands each
// file path to the app's UploadInterface and reports to the single or multiple observer.
package com.lzx.multiple

import com.lzx.multiple.upload.UploadCallback
import com.lzx.multiple.upload.UploadInterface

class MultipleUpload private constructor() {
    private val paths = mutableListOf<String>()
    private var isSingle = true
    private var uploadImpl: UploadInterface? = null
    private val singleObserver = SingleUploadObserver()
    private val multipleObserver = MultipleUploadObserver()

    fun load(path: String) = apply { paths.add(path); isSingle = true }

    fun load(paths: MutableList<String>) = apply { this.paths.addAll(paths); isSingle = false }

    fun setUploadImpl(impl: UploadInterface) = apply { uploadImpl = impl }

    fun singleUploadObserver(init: (SingleUploadObserver) -> Unit) = apply { init(singleObserver) }

    fun multipleUploadObserver(init: (MultipleUploadObserver) -> Unit) = apply { init(multipleObserver) }

    fun upload() {
        val impl = uploadImpl ?: return
        if (isSingle) {
            val path = paths.first()
            impl.uploadFile(path, HashMap(), object : Callback() {
                override fun onUploadSuccess(path: String) {
                    singleObserver.success?.invoke(path, 200, null)
                }

                override fun onUploadFail(code: Int, msg: String?) {
                    singleObserver.failure?.invoke(path, code, msg)
                }
            })
            return
        }
        var success = 0
        var fail = 0
        var error = 0
        val report = {
            if (success + fail + error == paths.size) multipleObserver.completion?.invoke(success, fail, error)
        }
        paths.forEachIndexed { index, path ->
            try {
                impl.uploadFile(path, HashMap(), object : Callback() {
                    override fun onUploadSuccess(path: String) {
                        synchronized(this@MultipleUpload) { success++; report() }
                    }

                    override fun onUploadFail(code: Int, msg: String?) {
                        synchronized(this@MultipleUpload) { if (code < 0) error++ else fail++; report() }
                    }
                })
            } catch (e: Exception) {
                multipleObserver.failure?.invoke(index, e.message)
                return
            }
        }
    }

    private abstract class Callback : UploadCallback {
        override fun onUploadStart() {
        }
    }

    companion object {
        @JvmStatic
        fun with() = MultipleUpload()
    }
}
