/*
 * Attaches each fetched OssFileData, as a copy, to the local file record whose file_name matches.
 */
package com.velmebex.core.image

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class OssInfoAssignTask(
    private val ossInfoList  : AtomicReference<List<OssFileData>?>,
    private val localFileDataList: List<LocalFileData>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The reference must be set. first throws NoSuchElementException for an unmatched name,
        // and where local names repeat only the first record is filled.
        ossInfoList.get()!!.forEach { ossFileData ->
            localFileDataList.first { it.file_name == ossFileData.file_name }
                .run { this.ossFileData = ossFileData.copy() }
        }
    }
}
