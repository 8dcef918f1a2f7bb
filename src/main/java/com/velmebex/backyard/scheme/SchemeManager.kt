package com.velmebex.backyard.scheme

import android.net.Uri

class SchemeManager {

    companion object {
        var mSchemeService: SchemeService? = null

    }

    fun init(mSheme: SchemeService) {
        if (mSchemeService == null) {
            mSchemeService = mSheme
        }
    }

    fun process(uri: Uri) {
        mSchemeService?.process(uri)
    }




}
