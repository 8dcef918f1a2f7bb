/*
 * Shares one SchemeService across instances; init stores one only while none is set.
 */
package com.velmebex.backyard.scheme

import android.net.Uri

class SchemeManager {

    companion object {
        var mSchemeService: SchemeService? = null

    }

    fun init(schemeService: SchemeService) {
        if (mSchemeService == null) {
            mSchemeService = schemeService
        }
    }

    fun process(uri: Uri) {
        // Silently skipped before init.
        mSchemeService?.process(uri)
    }




}
