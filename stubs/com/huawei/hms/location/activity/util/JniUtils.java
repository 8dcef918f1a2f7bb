// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
// The kit runs its activity model in a native library that is not shipped here: every analysis
// reports failure (-1), as the kit does when its model cannot be loaded.
package com.huawei.hms.location.activity.util;

public final class JniUtils {
    public static final int ANALYSIS_FAILED = -1;

    private JniUtils() {
    }

    public static int analysisData(float[] input, float[][] output) {
        return ANALYSIS_FAILED;
    }
}
