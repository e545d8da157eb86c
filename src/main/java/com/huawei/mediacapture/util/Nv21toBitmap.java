package com.huawei.mediacapture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

/**
 * 本文件定义 Nv21toBitmap 类，将 NV21 格式的数据转换为 ARGB 格式或者 Bitmap 格式
 *
 */
public class Nv21toBitmap {
    private static final String TAG = MediaCaptureLog.TAG + Nv21toBitmap.class.getSimpleName();

    private RenderScript rs;

    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;

    private Type.Builder yuvType;

    private Type.Builder rgbaType;

    private Allocation inAllocation;

    private Allocation outAllocation;

    private int currentWidth;

    private int currentHeight;

    /**
     * 创建 RenderScript 及 YUV 转 RGB 脚本
     *
     * @param context 上下文对象
     */
    public Nv21toBitmap(Context context) {
        // If RenderScript creation returns null, the intrinsic is never created, and both public
        // methods then bail out early.
        rs = RenderScript.create(context);
        if (rs != null) {
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        }
    }

    /**
     * Allocations are rebuilt only when the dimensions change. The input allocation is sized from
     * input.length, so a later input of the same dimensions but a different array length makes
     * copyFrom fail.
     */
    private void allocInOut(byte[] input, int width, int height) {
        if ((yuvType == null) || (currentWidth != width) || (currentHeight != height)) {
            Log.i(TAG, "Capture size changed, init the out again.");
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(input.length);

            inAllocation = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            // The output is RGBA_8888, so the output array in nv21ToArgb must hold at least
            // width*height*4 bytes.
            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);

            outAllocation = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

            currentWidth = width;
            currentHeight = height;
        }

        // Copy data from nv21 buffer to the input allocation
        inAllocation.copyFrom(input);

        // Convert nv21 input allocation to ARGB mode
        yuvToRgbIntrinsic.setInput(inAllocation);
        // forEach writes the converted frame into outAllocation; the caller copies it out
        // afterwards.
        yuvToRgbIntrinsic.forEach(outAllocation);
    }

    /**
     * 获取 ARGB 格式的数据
     *
     * @param input  输入 nv21 格式的数据
     * @param width  nv21 图片的宽
     * @param height nv21 图片的高
     * @param output ARGB 格式的输出数据
     */
    public void nv21ToArgb(byte[] input, int width, int height, byte[] output) {
        if (rs == null || yuvToRgbIntrinsic == null) {
            Log.e(TAG, "rs or yuvToRgbIntrinsic is null.");
            return;
        }
        allocInOut(input, width, height);

        // Copy out to ARGB buffer.
        outAllocation.copyTo(output);
    }

    /**
     * 获取 Bitmap 格式的数据
     *
     * @param input  输入 nv21 格式的数据
     * @param width  nv21 图片的宽
     * @param height nv21 图片的高
     * @return Bitmap 格式的输出数据
     */
    public Bitmap nv21ToBitmap(byte[] input, int width, int height) {
        if (rs == null || yuvToRgbIntrinsic == null) {
            Log.e(TAG, "rs or yuvToRgbIntrinsic is null.");
            return null;
        }
        allocInOut(input, width, height);

        // A new bitmap is created on every call, and ownership passes to the caller.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Copy out to Bitmap buffer.
        outAllocation.copyTo(bmpout);
        return bmpout;
    }
}
