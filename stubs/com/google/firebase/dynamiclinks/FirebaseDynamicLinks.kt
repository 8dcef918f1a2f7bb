// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which the registry does not
// serve. The Dynamic Links service can't be reached here, so no link resolves: each request completes
// at once with no link data, as the real client does for an intent or link that carries none.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData> = Tasks.forResult(null)

    fun getDynamicLink(dynamicLink: Uri): Task<PendingDynamicLinkData> = Tasks.forResult(null)

    companion object {
        private val INSTANCE = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = INSTANCE
    }
}
