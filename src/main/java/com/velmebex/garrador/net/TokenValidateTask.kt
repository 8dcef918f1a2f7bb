/*
 * Runs the authorization check and the token validation on the executor thread. It maps the
 * outcome to an integer state, posts that state to the optional callback on the main thread, and
 * returns it for InitState.
 */
package com.velmebex.garrador.net

import android.content.Context
import app.garrador.util.IntRefRunnable
import com.velmebex.ai.face.tflite.NativeUtil
import kotlin.jvm.internal.Ref
import java.util.concurrent.Callable

class TokenValidateTask(private val context: Context, token: String, private val callback: ((state: Int) -> Unit)?) : Callable<Int> {
    override fun call(): Int {
        var state = 0
        // A -2 here survives only when validation then returns 1; any other result overwrites it.
        if (NativeUtil.word(context) == "-1") {
            DetectClient.log("App is not authorized, please contact customer service center.")
            state = -2
        }
        val pair = DetectClient.validToken()
         // Mapping: 1 gives 1, 7 gives -1, 8 gives -3, -4 gives -4, and null or any other code
         // gives 0.
         when(pair?.first) {
             1 -> {
                 DetectClient.log("Token valid success")
                 if (state != -2) {
                     state = 1
                 }
             }
             7 -> {
                 DetectClient.log("token ${DetectClient.releaseUrl} ${pair?.second}")
                 state = -1
             }
             8 -> {
                 DetectClient.log("token ${DetectClient.releaseUrl} ${pair?.second}")
                 state = -3
             }
             -4 -> {
                 state = -4
             }
             else -> {
                 state = 0
             }
         }
        if (null != callback) {
            // The state is copied into an IntRef for IntRefRunnable, which is posted to the main
            // thread.
            val stateRef = Ref.IntRef()
            stateRef.element = state
            val intStateRun = IntRefRunnable(callback, stateRef)
            DetectClient.handler.post(intStateRun)
        }
        return state
    }

}
