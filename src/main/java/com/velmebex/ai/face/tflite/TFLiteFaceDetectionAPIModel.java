/*
 * Builds a face detector by checking an authorization value, memory-mapping a model file read-only
 * into a four-thread TensorFlow Lite interpreter, then allocating reusable input and output
 * buffers sized from inputSize.
 */
package com.velmebex.ai.face.tflite;

import facekit.sdk.core.api.model.ModelHelper;
import facekit.sdk.core.api.detection.AuthException;
import facekit.sdk.core.api.detection.FaceDetector;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;

public class TFLiteFaceDetectionAPIModel implements FaceDetector {

    public int inputSize;
    public Interpreter tfliteInterpreter;
    public ByteBuffer imgData;
    public float[][][] detectionOutputs;
    public int[] intValues;
    public static final ModelHelper modelHelper = new ModelHelper();

    private TFLiteFaceDetectionAPIModel() {
        // Private Constructor
    }

    public static FaceDetector create(Context context, String modelPath, int inputSize) throws AuthException, IOException {
        final TFLiteFaceDetectionAPIModel cropDetector = new TFLiteFaceDetectionAPIModel();
        // The check runs before any file is opened, so an unauthorized call fails with
        // AuthException without touching the model path.
        if (NativeUtil.word(context).equals("-1"))
            throw new AuthException("未授权,请联系客服!");

        File yourFile = new File(modelPath);
        FileInputStream fis = new FileInputStream(yourFile);
        FileChannel channel =  fis.getChannel();
        MappedByteBuffer mbb = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        // Closing the stream does not invalidate the mapped buffer, so the interpreter can still
        // read it.
        fis.close();


        cropDetector.inputSize = inputSize;
        try {
            Interpreter.Options options = new Interpreter.Options();
            options.setNumThreads(4);
            cropDetector.tfliteInterpreter = new Interpreter(mbb, options);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // One 4-byte float per RGB channel per pixel, so inputSize 320 gives 320*320*3*4 =
        // 1,228,800 bytes.
        cropDetector.imgData = ByteBuffer.allocateDirect(1 * cropDetector.inputSize * cropDetector.inputSize * 3 * 4);
        cropDetector.imgData.order(ByteOrder.nativeOrder());
        // Holds one packed int per pixel, inputSize squared entries.
        cropDetector.intValues = new int[cropDetector.inputSize * cropDetector.inputSize];

        cropDetector.detectionOutputs = new float[1][4200][5];

        return cropDetector;
    }

}
