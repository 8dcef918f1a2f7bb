// Stand-in for Firebase Instance ID (com.google.firebase.iid): the real one needs Google's servers to
// issue a push token. Here the install gets one random token for the life of the process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {
    /**
     * New each launch; the real one persists.
     */
    private val result = object : InstanceIdResult {
        override val id = UUID.randomUUID().toString()
        override val token = UUID.randomUUID().toString().replace("-", "")
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val INSTANCE = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

interface InstanceIdResult {
    val id: String
    val token: String
}
