/*
 * Stored request, its captured body and the file it was saved in.
 */
package com.velmebex.core.net

import okhttp3.Request
import java.io.File

open class OfflineRequestData(
    val request: Request,
    val body: BodyData?,
    var file: File?
)
