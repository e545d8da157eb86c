package com.huawei.hiai.pdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.util.Optional;

/**
 * bitmap工具类
 *
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final int ORIGIN_COORDINATES_X = 0;

    private static final int ORIGIN_COORDINATES_Y = 0;

    private BitmapUtil() {
    }

    /**
     * 把bitmap转换成byte
     *
     * @param bitmap      待转换的 bitmap 对象
     * @param bitmapQuality bitmap质量（0-100）
     * @return 返回转换后byte数组
     */
    public static byte[] convertBitmapToBytes(Bitmap bitmap, int bitmapQuality) {
        // Made before the validity check; an invalid bitmap gives a zero-length array, never null.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "convertBitmapToByte, bitmap is null or recycled");
            return new byte[0];
        }
        // Always JPEG, so alpha is dropped; quality is passed to compress as it is, and that call
        // expects 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 判断裁剪起始点正确性后裁剪bitmap
     *
     * @param bitmap  图片bitmap对象
     * @param startX 裁剪起始点x坐标
     * @param startY 裁剪起始点y坐标
     * @param width  要裁剪的宽度
     * @param height 要裁剪的高度
     * @return Bitmap 裁剪后的bitmap
     */
    public static Optional<Bitmap> cropBitmap(Bitmap bitmap, int startX,
                            int startY, int width,
                            int height) {
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "cropBitmap, bitmap is null or recycled");
            return Optional.empty();
        }

        if (startX < 0 || startX >= bitmap.getWidth()) {
            HiAILog.e(TAG, "The startX and startY are incorrect");
            return Optional.empty();
        }

        if (startY < 0 || startY >= bitmap.getHeight()) {
            HiAILog.e(TAG, "The startY and startY are incorrect");
            return Optional.empty();
        }

        // 是否超出边缘
        int cropWidth = width + startX > bitmap.getWidth() ? bitmap.getWidth() - startX : width;
        int cropHeight = height + startY > bitmap.getHeight() ? bitmap.getHeight() - startY : height;

        return Optional.ofNullable(Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight));
    }

    /**
     * 检查 bitmap 是否存在
     *
     * @param bitmap Bitmap 对象
     * @return 检查结果
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            HiAILog.e(TAG, "isBitmapValid, bitmap is null or recycled");
            return false;
        }

        return true;
    }

    /**
     * 释放 bitmap 对象
     *
     * @param bitmap Bitmap 对象
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "recycledBitmap, bitmap is null or recycled");
            return;
        }

        bitmap.recycle();
    }

    /**
     * 将bitmap按照指定角度旋转（所传参数为0时，默认不旋转）
     *
     * @param bitmap      需要旋转的bitmap
     * @param orientation 指定旋转角度（0，90，180，270）
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // A zero angle or an invalid bitmap returns the same object, and in that case the input is
        // not recycled.
        if (orientation == 0 || !isBitmapValid(bitmap)) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        // Any angle works with Matrix; the documented 0/90/180/270 are not enforced. For 90 or
        // 270, width and height are swapped in the result.
        matrix.setRotate(orientation);

        Bitmap rotateBitmap =
                Bitmap.createBitmap(bitmap, ORIGIN_COORDINATES_X, ORIGIN_COORDINATES_Y, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
        // Recycles the input, so callers must not use the passed bitmap afterwards and must not
        // keep any other reference to it.
        recycleBitmap(bitmap);
        return rotateBitmap;
    }

    /**
     * 缩放 bitmap
     *
     * @param bitmap Bitmap 对象
     * @param width 要缩放的宽度
     * @param height 要缩放的高度
     * @return 缩放后的 Bitmap 对象
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * 缩放 bitmap 并设置图片格式
     *
     * @param bitmap Bitmap 对象
     * @param width 要缩放的宽度
     * @param height 要缩放的高度
     * @param config 保存图片配置参数
     * @return 缩放后的 Bitmap 对象
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        Bitmap tmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // copy converts the pixels of the scaled bitmap into a new bitmap with the given config.
        return tmp.copy(config, true);
    }
}
