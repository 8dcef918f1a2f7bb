// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
package com.huawei.location.base.activity.constant;

public final class ActivityErrorCode {
    /** the activity model failed to analyse the sensor data */
    public static final int ANALYSIS_FAILED = 10301;

    private ActivityErrorCode() {
    }

    public static String getErrorCodeMessage(int code) {
        switch (code) {
            case ANALYSIS_FAILED:
                return "activity analysis failed";
            default:
                return "unknown error " + code;
        }
    }
}
