/*
 * Smooths every column of a list of float rows with a Gaussian kernel. gaussFilter takes each
 * column from MatrixOperate.getMatrixColList. gaussSmoothen builds the kernel and hands it to
 * correlate, which mirror-pads the column and forms a kernel-weighted mean at each position
 * through getWeightValue. The results are written back into the same column of new rows of the
 * same shape.
 */
package com.huawei.hms.location.activity.model;

import java.util.ArrayList;
import java.util.List;

public class GaussianFilter {

    public static ArrayList<float[]> gaussFilter(ArrayList<float[]> inOriginData, double kernelParams) {
        float[][] oriData = new float[inOriginData.size()][inOriginData.get(0).length];
        for (int i = 0; i < inOriginData.size(); i++) {
            System.arraycopy(inOriginData.get(i), 0, oriData[i], 0, inOriginData.get(i).length);
        }
        if (oriData.length == 0) {
            return inOriginData;
        }
        GaussianFilter gaussianFilter = new GaussianFilter();
        float[][] outputData = new float[oriData.length][oriData[0].length];
        Double gaussKernelParam = kernelParams;

        for (int i = 0; i < oriData[0].length; i++) {
            // Reads from inOriginData, not the copy. The filtered list must hold at least one
            // value per row for output.get(j) below.
            List<Float> input = MatrixOperate.getMatrixColList(inOriginData, i);
            List<Float> output = gaussianFilter.gaussSmoothen(input, gaussKernelParam);
            for (int j = 0; j < oriData.length; j++) {
                outputData[j][i] = output.get(j).floatValue();
            }
        }
        ArrayList<float[]> outputData1 = new ArrayList<>(inOriginData.size());
        for (int j = 0; j < outputData.length; j++) {
            outputData1.add(outputData[j]);
        }
        return outputData1;
    }

    private List<Float> gaussKernel1(Integer radius, Double sigma) {
        double sigma2 = sigma * sigma;
        List<Float> kernel1D = new ArrayList<>();
        // Each weight is exp(-x^2 / (2 sigma^2)) for x from -radius to radius, giving 2*radius+1
        // entries with a middle weight of 1. The weights are not normalized here.
        for (int inKernelIndex = -radius; inKernelIndex < radius + 1; inKernelIndex++) {
            float phi_x = Float.valueOf((float) (Math.exp(-0.5 / sigma2 * (inKernelIndex * inKernelIndex))));
            kernel1D.add(phi_x);
        }
        return kernel1D;
    }

    public List<Float> correlate(List<Float> inDataList, List<Float> kernel) {
        // For a kernel of 2r+1 entries the offset is r, the padding added on each side.
        int offset = new Integer((kernel.size() - 1) / 2);
        int length = new Integer(inDataList.size());
        // pad both ends by mirroring the data around its first and last element
        List<Float> reflectVector = new ArrayList<>();
        // The mirror skips the edge value: with offset 2 and data d0..d4 the padded list is d2 d1
        // d0 d1 d2 d3 d4 d3 d2. Both mirror branches need more than offset data values, or the
        // index leaves the list.
        for (int i = 0; i < length + 2 * offset; i++) {
            if (i < offset) {
                reflectVector.add(inDataList.get(offset - i));
            } else if (i < length + offset) {
                reflectVector.add(inDataList.get(i - offset));
            } else if (i < length + offset) {
                continue;
            } else {
                reflectVector.add(inDataList.get(2 * (length + offset - 1) - i - offset));
            }
        }
        List<Float> output = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // The window runs from padded index i to i + 2*offset, is as long as the kernel and is
            // centred on original element i.
            int headIndex = i + offset - offset;
            int tailIndex = i + offset + offset + 1;
            List<Float> selectData = new ArrayList<>(reflectVector.subList(headIndex, tailIndex));
            float selectSum = getWeightValue(selectData, kernel);
            output.add(selectSum);
        }
        return output;
    }

    public List<Float> gaussSmoothen(List<Float> inDataList, Double kernelParam) {
        // The radius is four sigma, rounded. Sigma 10 gives radius 40 and an 81-entry kernel, so
        // each column needs more than 40 values.
        List<Float> gaussKernel1 = gaussKernel1((int) (4.0 * kernelParam + 0.5), kernelParam);
        List<Float> output = correlate(inDataList, gaussKernel1);
        return output;
    }

    public float getWeightValue(List<Float> selectData, List<Float> kernel) {
        double weightSum = 0;
        double kernelSum = 0;
        for (int index = 0; index < kernel.size(); index++) {
            weightSum = weightSum + selectData.get(index) * kernel.get(index);
            kernelSum = kernelSum + kernel.get(index);
        }
        // Dividing by the kernel sum makes this a weighted mean, so a constant column comes back
        // unchanged.
        return (float) (weightSum / kernelSum);
    }
}
