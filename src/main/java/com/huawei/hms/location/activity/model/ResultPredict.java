/*
 * Turns one window of 256 three-value samples from two sensor record lists into activity
 * confidences. predict copies the records into float rows. preProcess resamples both series,
 * merges them with OrientationAlg.getRotationMatrix, subtracts DL_G from the third value, smooths
 * them and applies MatrixOperate.minusAverage. The rows are flattened and passed to
 * JniUtils.analysisData. getAllMotionOutput turns its five scores into DetectedActivity entries
 * held in the static detectedActivities field, which predict returns.
 */
package com.huawei.hms.location.activity.model;

import com.huawei.hms.location.activity.util.JniUtils;
import com.huawei.hms.location.entity.activity.DetectedActivity;
import com.huawei.location.base.activity.constant.ActivityErrorCode;
import com.huawei.location.lite.common.exception.LocationServiceException;
import com.huawei.location.lite.common.log.LogConsole;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Predict activity.
 */
public class ResultPredict {
    /**
     * still.
     */
    public static final int STILL = 0;
    /**
     * walking.
     */
    public static final int WALKING = 1;
    /**
     * running.
     */
    public static final int RUNNING = 2;
    /**
     * on bicycle.
     */
    public static final int ON_BICYCLE = 3;
    /**
     * in vehicle.
     */
    public static final int IN_VEHICLE = 4;

    public static final double DL_G = 9.81;
    /**
     * This value is passed as the Gaussian sigma; it becomes a radius of 40 and an 81-entry
     * kernel.
     */
    public static final double DL_SIGMA = 10;
    /**
     * Records read from each list, and the row count both series are resampled to.
     */
    public static final int DL_WINDOW_SIZE = 256;
    /**
     * Values per sample, so the native input holds 3 * 256 = 768 floats.
     */
    public static final int DL_DATA_DIMENSION = 3;
    public static final String TAG = "ResultPredict";

    /**
     * Reassigned to a new list on each getAllMotionOutput call, so a later call leaves a list
     * returned earlier unchanged.
     */
    public static List<DetectedActivity> detectedActivities;

    public static void getAllMotionOutput(float[] prediction) {
        detectedActivities = new CopyOnWriteArrayList<>();
        for (int i = 0; i < prediction.length; i++) {
            DetectedActivity detectedActivity = new DetectedActivity();

            // Score index maps to type: 0 to 3, 1 to 7, 2 to 8, 3 to 1 and 4 to 0. Confidence is
            // the score times 100, truncated, so 0.876 gives 87.
            if (i == 0) {
                detectedActivity.setConfidence((int) (prediction[i] * 100));
                detectedActivity.setType(3);
            }
            if (i == 1) {
                detectedActivity.setConfidence((int) (prediction[i] * 100));
                detectedActivity.setType(7);
            }
            if (i == 2) {
                detectedActivity.setConfidence((int) (prediction[i] * 100));
                detectedActivity.setType(8);
            }
            if (i == 3) {
                detectedActivity.setConfidence((int) (prediction[i] * 100));
                detectedActivity.setType(1);
            }
            if (i == 4) {
                detectedActivity.setConfidence((int) (prediction[i] * 100));
                detectedActivity.setType(0);
            }
            detectedActivities.add(detectedActivity);
        }
        DetectedActivity detectedActivity;
        // A sixth entry of type 2 adds scores 1 and 2 before scaling; for example, 0.5 and 0.3
        // give 80.
        detectedActivity = new DetectedActivity(2, (int) ((prediction[1] + prediction[2]) * 100));
        detectedActivities.add(detectedActivity);
    }

    /**
     * Preprocess.
     * @param accData accData.
     * @param rotData rotData.
     * @return processed data
     */
    public static ArrayList<float[]> preProcess(ArrayList<float[]> accData, ArrayList<float[]> rotData) {
        // With 256 input rows the stride is 1. Each output row after the first is the midpoint of
        // two neighbouring input rows, and the last row is kept.
        ArrayList<float[]> wKeepAccData = DifferenceAlg.difference(accData, DL_WINDOW_SIZE);
        ArrayList<float[]> wKeepRotData = DifferenceAlg.difference(rotData, DL_WINDOW_SIZE);

        ArrayList<float[]> fixedData = OrientationAlg.getRotationMatrix(wKeepAccData, wKeepRotData);

        // Expects at least 256 rows of at least three values from the merge.
        for (int i = 0; i < DL_WINDOW_SIZE; i++) {
            fixedData.get(i)[2] = (float) (fixedData.get(i)[2] - DL_G);
        }

        ArrayList<float[]> gData = GaussianFilter.gaussFilter(fixedData, DL_SIGMA);
        ArrayList<float[]> mData = MatrixOperate.minusAverage(gData);
        return mData;
    }

    /**
     * Predict.
     * @param accList accList
     * @param lAccList lAccList
     * @return detected activities
     */
    public static List<DetectedActivity> predict(List<SensorRecord> accList, List<SensorRecord> lAccList) {
        LogConsole.i(TAG, "predict...");
        ArrayList<float[]> accRawData = new ArrayList<>(DL_WINDOW_SIZE);
        ArrayList<float[]> rotRawData = new ArrayList<>(DL_WINDOW_SIZE);
        // Both lists must hold at least 256 records, and any later records are ignored.
        for (int i = 0; i < DL_WINDOW_SIZE; i++) {
            float[] accRawFloat = new float[DL_DATA_DIMENSION];
            float[] rotRawFloat = new float[DL_DATA_DIMENSION];
            accRawFloat[0] = (accList.get(i).getX());
            accRawFloat[1] = (accList.get(i).getY());
            accRawFloat[2] = (accList.get(i).getZ());
            rotRawFloat[0] = (lAccList.get(i).getX());
            rotRawFloat[1] = (lAccList.get(i).getY());
            rotRawFloat[2] = (lAccList.get(i).getZ());
            accRawData.add(accRawFloat);
            rotRawData.add(rotRawFloat);
        }
        ArrayList<float[]> predData = preProcess(accRawData, rotRawData);
        float[] input = new float[DL_DATA_DIMENSION * DL_WINDOW_SIZE];
        float[][] inPut = new float[predData.size()][predData.get(0).length];
        for (int i = 0; i < predData.size(); i++) {
            System.arraycopy(predData.get(i), 0, inPut[i], 0, predData.get(i).length);
        }
        int count = 0;
        // Flattens the rows in order, giving x0 y0 z0 x1 y1 z1 and so on across the 768 slots.
        for (float[] xyz : inPut) {
            for (int outputIndex = 0; outputIndex < inPut[0].length; outputIndex++) {
                input[count] = xyz[outputIndex];
                count = count + 1;
            }
        }

        float[][] output = new float[1][5];
        // The native call fills the single row of five scores and returns a status code.
        int result = JniUtils.analysisData(input, output);
        // Any non-zero status stops with error 10301 before any result is built.
        if (result != 0) {
            LogConsole.e(TAG, "analysis result fail");
            throw new LocationServiceException(
                    10301,
                    ActivityErrorCode.getErrorCodeMessage(10301)
                            + ":end request.");
        }
        // Rebuilds the static list that is returned next.
        getAllMotionOutput(output[0]);
        return detectedActivities;
    }
}
