// Stand-in for lzx MultipleUpload (com.lzx.multiple), which the registry does not serve:
// the app's uploader, called once per file path.
package com.lzx.multiple.upload

interface UploadInterface {
    fun uploadFile(path: String, params: HashMap<String, Any>, callback: UploadCallback)
}
