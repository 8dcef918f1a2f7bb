// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
// Column helpers for the sample matrices (one float[] row per sample).
package com.huawei.hms.location.activity.model;

import java.util.ArrayList;
import java.util.List;

public final class MatrixOperate {
    private MatrixOperate() {
    }

    public static List<Float> getMatrixColList(List<float[]> data, int col) {
        List<Float> column = new ArrayList<>(data.size());
        for (float[] row : data) {
            column.add(row[col]);
        }
        return column;
    }

    /** Each column minus its mean. */
    public static ArrayList<float[]> minusAverage(List<float[]> data) {
        ArrayList<float[]> out = new ArrayList<>(data.size());
        if (data.isEmpty()) {
            return out;
        }
        int cols = data.get(0).length;
        double[] mean = new double[cols];
        for (float[] row : data) {
            for (int c = 0; c < cols; c++) {
                mean[c] += row[c];
            }
        }
        for (int c = 0; c < cols; c++) {
            mean[c] /= data.size();
        }
        for (float[] row : data) {
            float[] r = new float[cols];
            for (int c = 0; c < cols; c++) {
                r[c] = (float) (row[c] - mean[c]);
            }
            out.add(r);
        }
        return out;
    }
}
