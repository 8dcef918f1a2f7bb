// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
// Turns acceleration samples into the world frame with the matching rotation-vector samples
// (x, y, z of a unit quaternion, as Android's rotation-vector sensor gives them).
package com.huawei.hms.location.activity.model;

import java.util.ArrayList;
import java.util.List;

public final class OrientationAlg {
    private OrientationAlg() {
    }

    public static ArrayList<float[]> getRotationMatrix(List<float[]> accData, List<float[]> rotData) {
        int n = Math.min(accData.size(), rotData.size());
        ArrayList<float[]> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            float[] a = accData.get(i);
            float[] m = rotationMatrix(rotData.get(i));
            out.add(new float[]{
                    m[0] * a[0] + m[1] * a[1] + m[2] * a[2],
                    m[3] * a[0] + m[4] * a[1] + m[5] * a[2],
                    m[6] * a[0] + m[7] * a[1] + m[8] * a[2]});
        }
        return out;
    }

    /** Same formula as SensorManager.getRotationMatrixFromVector (3x3, row-major). */
    static float[] rotationMatrix(float[] v) {
        float q1 = v[0];
        float q2 = v[1];
        float q3 = v[2];
        float q0 = 1 - q1 * q1 - q2 * q2 - q3 * q3;
        q0 = q0 > 0 ? (float) Math.sqrt(q0) : 0;
        float sqQ1 = 2 * q1 * q1;
        float sqQ2 = 2 * q2 * q2;
        float sqQ3 = 2 * q3 * q3;
        float q1q2 = 2 * q1 * q2;
        float q3q0 = 2 * q3 * q0;
        float q1q3 = 2 * q1 * q3;
        float q2q0 = 2 * q2 * q0;
        float q2q3 = 2 * q2 * q3;
        float q1q0 = 2 * q1 * q0;
        return new float[]{
                1 - sqQ2 - sqQ3, q1q2 - q3q0, q1q3 + q2q0,
                q1q2 + q3q0, 1 - sqQ1 - sqQ3, q2q3 - q1q0,
                q1q3 - q2q0, q2q3 + q1q0, 1 - sqQ1 - sqQ2};
    }
}
