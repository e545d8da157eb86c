/*
 * Copies a three-plane YUV Image into a caller's byte array laid out as NV21: all Y rows first,
 * then interleaved V and U bytes. getNv21DataFromImage chooses a path from the Y row stride. When
 * the stride equals the width, getNv21Data bulk-copies the Y buffer and then the third plane's
 * bytes straight after it. When the stride is wider, fillYPlaneData strips the padding from each
 * row and fillUvPlaneData writes V into even and U into odd slots after the Y block. Each step
 * reports failure instead of writing past the array, and the padded path logs plane details when
 * it fails.
 */
package com.huawei.mediacapture.util;

import android.media.Image;
import android.os.Trace;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 本文件定义 ImageToNv21Util 类，提供将 Image 中的数据转换为 NV21 格式的实现
 *
 */
public class ImageToNV21Util {
    private static final String TAG = MediaCaptureLog.TAG + ImageToNV21Util.class.getSimpleName();

    /**
     * Returned by fillYPlaneData in place of an output position when nv21 is too small.
     */
    private static final int INVALID_POS = -1;

    /**
     * Output step between chroma bytes: V and U alternate, so each plane fills every second slot.
     */
    private static final int FILL_INTERVAL = 2;

    private static final int TARGET_PLANES_NUM = 3;

    private ImageToNV21Util() {
    }

    private static void dumpPlaneInfo(Image image, int width, int height, byte[] nv21) {
        Image.Plane[] planes = image.getPlanes();
        String infoStr = String.format(Locale.ROOT,
            "nv21 length: %d, weight:%d, height:%d", nv21.length, width, height);
        Log.i(TAG, infoStr);
        for (int i = 0; i < planes.length; i++) {
            Image.Plane plane = planes[i];
            String dataInfoStr = String.format(Locale.ROOT,
                "plane%d, remaining:%d, rowStride:%d, pixelStride:%d",
                i, plane.getBuffer().remaining(), plane.getRowStride(), plane.getPixelStride());
            Log.i(TAG, dataInfoStr);
        }
    }

    /**
     * Reads every pixelStride-th byte of one chroma plane and writes it to every second byte of
     * nv21 from outFillPos, until the plane's remaining bytes are used up.
     */
    private static boolean fillUvPlaneData(Image.Plane plane, int outFillPos, int width, byte[] nv21) {
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        ByteBuffer buffer = plane.getBuffer();
        int remaining = buffer.remaining();
        int inFilePos = 0;
        int outPos = outFillPos;
        // Bytes to skip at the end of each row. Example: width 640, rowStride 768, pixelStride 2
        // reads 0, 2, ... 638; at 640, 640 % 768 is at least 640, so 128 is added, giving 768, the
        // start of the next row.
        int paddingPos = rowStride - width;
        while (inFilePos < remaining) {
            // Stops with false before the write that would pass the end of nv21.
            if (outPos >= nv21.length) {
                Log.e(TAG, "fillUvPlaneData error, nv21.length:" + nv21.length + " nv21Pos:" + outPos);
                return false;
            }

            nv21[outPos] = buffer.get(inFilePos);
            inFilePos += pixelStride;
            outPos += FILL_INTERVAL;
            if ((inFilePos % rowStride) >= width) {
                inFilePos += paddingPos;
            }
        }
        return true;
    }

    /**
     * Copies width bytes from each of height rows spaced rowStride apart and returns width *
     * height, the offset where chroma data starts.
     */
    private static int fillYPlaneData(Image.Plane plane, int width, int height, byte[] nv21) {
        int inFilePos = 0;
        int outPos = 0;
        int yRowStride = plane.getRowStride();
        ByteBuffer buffer = plane.getBuffer();
        for (int i = 0; i < height; i++) {
            if (outPos >= nv21.length) {
                Log.e(TAG, "fillYPlaneData error, nv21.length:" + nv21.length + " nv21Pos:" + outPos);
                return INVALID_POS;
            }
            // The bulk get is relative and advances the buffer position, so the position is reset
            // to each row start, which skips that row's padding.
            buffer.position(inFilePos);

            buffer.get(nv21, outPos, width);
            inFilePos += yRowStride;
            outPos += width;
        }
        return outPos;
    }

    private static boolean getNv21Data(Image image, byte[] nv21) {
        Trace.beginSection("getNv21Data");
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
        int yRemaining = yBuffer.remaining();
        int uvRemaining = vBuffer.remaining();
        // Rejects arrays shorter than the Y bytes plus the third plane's bytes before anything is
        // copied.
        if (nv21.length < yRemaining || nv21.length < (yRemaining + uvRemaining)) {
            Log.e(TAG, "nv21 invalid, IndexOutOfBounds.");
            // Each early return ends the trace section opened above, so begin and end calls stay
            // paired.
            Trace.endSection();
            return false;
        }
        yBuffer.get(nv21, 0, yRemaining);
        vBuffer.get(nv21, yRemaining, uvRemaining);
        Trace.endSection();
        return true;
    }

    /**
     * 从 image 中获取 nv21 数据
     *
     * @param image  图片数据
     * @param width  目标 nv21 图片宽
     * @param height 目标 nv21 图片高
     * @param nv21   nv21 缓存
     * @return true 成功，false 失败
     */
    public static boolean getNv21DataFromImage(Image image, int width, int height, byte[] nv21) {
        if (image == null || nv21 == null || image.getPlanes() == null) {
            Log.e(TAG, "getNv21Data fail, invalid para.");
            return false;
        }
        if (image.getPlanes().length != TARGET_PLANES_NUM) {
            Log.e(TAG, "getNv21Data fail, planes num=" + image.getPlanes().length);
            return false;
        }

        int yRowStride = image.getPlanes()[0].getRowStride();
        // Padding per Y row: 0 means rows are packed, as with width 640 and row stride 640; a
        // positive value such as 128 takes the padded path; a negative value means the width is
        // wider than a row, so the call fails.
        int stride = yRowStride - width;
        if (stride == 0) {
            return getNv21Data(image, nv21);
        } else if (stride > 0) {
            boolean result = getNv21DataWithoutPadding(image, width, height, nv21);
            if (!result) {
                // Plane sizes and strides are logged only when the padded path fails.
                dumpPlaneInfo(image, width, height, nv21);
            }
            return result;
        } else {
            Log.e(TAG, "getNv21Data error, width=" + width + " yRowStride=" + yRowStride);
            return false;
        }
    }

    private static boolean getNv21DataWithoutPadding(Image image, int width, int height, byte[] nv21) {
        Trace.beginSection("getNv21DataWithoutPadding");
        Image.Plane[] planes = image.getPlanes();
        int outPos = fillYPlaneData(planes[0], width, height, nv21);
        if (outPos == INVALID_POS) {
            Trace.endSection();
            return false;
        }

        // U goes to the odd slots and V to the even ones, giving NV21's V-first order. Example: at
        // 640 by 480, Y fills bytes 0 to 307199, V starts at 307200 and U at 307201.
        if (!fillUvPlaneData(planes[1], outPos + 1, width, nv21)) {
            Log.e(TAG, "getNv21DataWithoutPadding error, uBuffer IndexOutOfBounds.");
            Trace.endSection();
            return false;
        }

        if (!fillUvPlaneData(planes[2], outPos, width, nv21)) {
            Log.e(TAG, "getNv21DataWithoutPadding error, vBuffer IndexOutOfBounds.");
            Trace.endSection();
            return false;
        }
        Trace.endSection();
        return true;
    }
}
