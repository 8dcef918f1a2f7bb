// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
// One sensor sample (x, y, z) as the kit records it.
package com.huawei.hms.location.activity.model;

public class SensorRecord {
    private final float x;
    private final float y;
    private final float z;
    private final long timestamp;

    public SensorRecord(float x, float y, float z, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
