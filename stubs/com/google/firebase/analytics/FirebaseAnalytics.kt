// Stand-in for Firebase Analytics (com.google.firebase.analytics), which the registry does not serve:
// an analytics service, not rebuilt here; events are logged to logcat.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val INSTANCE = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}
