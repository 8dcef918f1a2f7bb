/*
 * Resamples a list of float rows to a requested row count. Each column is walked separately with a
 * fixed row stride. The first and last output rows copy the first and last input rows; the rows
 * between are placed partway from the row one stride back toward the current row.
 */
package com.huawei.hms.location.activity.model;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DifferenceAlg {
    public static ArrayList<float[]> difference(ArrayList<float[]> inOriginData, int newNTimes) {
        float[][] oriData = new float[inOriginData.size()][inOriginData.get(0).length];
        float[][] newData;
        for (int i = 0; i < inOriginData.size(); i++) {
            System.arraycopy(inOriginData.get(i), 0, oriData[i], 0, inOriginData.get(i).length);
        }
        if (oriData.length == 0) {
            return inOriginData;
        }
        newData = new float[newNTimes][oriData[0].length];

        // The stride is input rows divided by output rows, rounded to two decimals. For example,
        // 512 rows resampled to 256 gives 2.00, and 256 rows to 256 gives 1.00.
        double step = new BigDecimal((float) oriData.length / newNTimes).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        for (int i = 0; i < oriData[0].length; i++) {
            int newTime = 0;
            for (int oriTime = 0; oriTime < oriData.length; oriTime += Math.round(step)) {
                // The final output slot takes the last input row, whatever row the walk has
                // reached.
                if (newTime == newNTimes - 1) {
                    newData[newTime][i] = oriData[oriData.length - 1][i];
                    break;
                }
                if (oriTime == 0) {
                    newData[newTime][i] = oriData[oriTime][i];
                } else {
                    // Adds half of the per-row change over one stride to the row one stride back.
                    // With stride 2, slot k gets ori[2k-2] + (ori[2k] - ori[2k-2]) / 2, the
                    // midpoint of those two rows.
                    newData[newTime][i] = (float) (oriData[oriTime - (int) Math.round(step)][i]
                            + (oriData[oriTime][i] - oriData[oriTime - (int) Math.round(step)][i]) / (int) Math.round(step) * step / 2);
                }
                newTime = newTime + 1;
            }
        }
        ArrayList<float[]> outputData = new ArrayList<>(newNTimes);
        for (int i = 0; i < newData.length; i++) {
            outputData.add(newData[i]);
        }
        return outputData;
    }
}
