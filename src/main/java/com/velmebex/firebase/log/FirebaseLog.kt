/*
 * Sends a named Firebase Analytics event, substituting an empty Bundle for null data and printing
 * any exception instead of rethrowing it.
 */
package com.velmebex.firebase.log

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseLog {
    companion object {
        fun report(context: Context, key: String, data: Bundle?) {
            try {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                firebaseAnalytics.logEvent(key, data ?: Bundle())
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
