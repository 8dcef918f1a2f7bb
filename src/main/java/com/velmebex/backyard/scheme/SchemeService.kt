package com.velmebex.backyard.scheme

import android.net.Uri
import android.os.Bundle

interface SchemeService {
    fun process(uri: Uri) : Int
    fun process(path: Bundle) : Int



    companion object{
     val   SCHEME: String = "flashbackyard"
     val   HOST: String = "fe"

     val   PREFIX: String = "$SCHEME://$HOST/"



    }

}
