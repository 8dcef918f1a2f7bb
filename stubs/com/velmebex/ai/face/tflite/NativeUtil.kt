// Stand-in for the face SDK's native licence helper (a JNI library the registry does not serve).
// The licence check stays in force: this build holds no licence, so word() always answers "-1".
package com.velmebex.ai.face.tflite

import android.content.Context

object NativeUtil {

    /** the licence word for this app; "-1" = not licensed */
    @JvmStatic
    fun word(context: Context): String = "-1"
}
