package com.velmebex.core.image

internal object AsyncUploadImageAsyncMultipleUploadOssInfoListFileNamesClosure2 : (LocalFileData) -> CharSequence {
    override fun invoke(it: LocalFileData): CharSequence {
        return it.file_name
    }
}
