// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
package com.huawei.location.lite.common.log;

import android.util.Log;

public final class LogConsole {
    private LogConsole() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
