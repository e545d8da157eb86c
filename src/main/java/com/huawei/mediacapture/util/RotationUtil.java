package com.huawei.mediacapture.util;

import android.util.Log;

import com.huawei.mediacapture.api.MediaCaptureException;

/**
 * 本文件定义 RotationUtil 类，提供 YUV 数据旋转功能接口
 *
 */
public class RotationUtil {
    /**
     * 后置摄像头旋转角度
     */
    public static final int BACK_CAMERA_ROTATION = 90;

    /**
     * 前置摄像头旋转角度
     */
    public static final int FRONT_CAMERA_ROTATION = 270;

    /**
     * 编码旋转90度
     */
    public static final int ENCODE_ROTATION_90 = 90;

    /**
     * 编码旋转270度
     */
    public static final int ENCODE_ROTATION_270 = 270;

    /**
     * 360度
     */
    public static final int FULL_ROTATION = 360;

    /**
     * The rotation methods are native, so the library that implements them must be loaded before
     * rotateYuv is called.
     */
    private static final String TAG = MediaCaptureLog.TAG + RotationUtil.class.getSimpleName();

    /**
     * nv21 旋转90度
     *
     * @param src    需要旋转数据
     * @param dst    旋转后的数据
     * @param width  图片宽
     * @param height 图片高
     * @return 结果
     */
    private native int nv21Rotate90(byte[] src, byte[] dst, int width, int height);

    /**
     * nv21 旋转270度
     *
     * @param src    需要旋转的数据
     * @param dst    旋转后数据
     * @param width  图片宽
     * @param height 图片高
     * @return 结果
     */
    private native int nv21Rotate270(byte[] src, byte[] dst, int width, int height);

    /**
     * argb 旋转90度
     *
     * @param src    需要旋转数据
     * @param dst    旋转后数据
     * @param width  图片宽
     * @param height 图片高
     * @return 结果
     */
    private native int argbRotate90(byte[] src, byte[] dst, int width, int height);

    /**
     * argb 旋转270度
     *
     * @param src    需要旋转的数据
     * @param dst    旋转后的数据
     * @param width  图片宽
     * @param height 图片高
     * @return 结果
     */
    private native int argbRotate270(byte[] src, byte[] dst, int width, int height);

    /**
     * 对 yuv 进行旋转操作
     *
     * @param src      需要旋转的数据
     * @param dst      旋转后的数据
     * @param width    yuv 图片的宽
     * @param height   yuv 图片的高
     * @param rotation 旋转角度
     * @return 结果
     * @throws MediaCaptureException 旋转角度无效
     */
    public int rotateYuv(byte[] src, byte[] dst, int width, int height, int rotation) throws MediaCaptureException {
        // Only 270 and 90 are accepted. Any other value, including 0 and 180, throws. dst must
        // hold the rotated frame; the return code comes from native code.
        if (rotation == FRONT_CAMERA_ROTATION) {
            return nv21Rotate270(src, dst, width, height);
        } else if (rotation == BACK_CAMERA_ROTATION) {
            return nv21Rotate90(src, dst, width, height);
        } else {
            Log.e(TAG, "The rotation is invalid.");
            throw new MediaCaptureException("The rotation is invalid.");
        }
    }
}
