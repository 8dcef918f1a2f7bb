/*
 * Function object that maps a LocalFileData to its file_name.
 */
package com.velmebex.core.image

internal object FileNameTransform : (LocalFileData) -> CharSequence {
    override fun invoke(it: LocalFileData): CharSequence {
        return it.file_name
    }
}
