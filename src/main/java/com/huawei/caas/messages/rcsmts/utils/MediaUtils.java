/*
 * Writes a bitmap as the thumbnail file of an existing source file, at the path
 * FileUtils.makeThumbFilePath chooses, and can first flatten PNG transparency onto a solid colour.
 * saveBitmap drives the flow: it checks that the source still exists, gets the path, may add a
 * "_video_frame" suffix, and compresses at quality 100.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * Returns the written path, or null when a parameter is missing, the source file is gone, or
     * no path can be made. A write failure is only logged, so the path is still returned even if
     * the file was not fully written. With isVideoFrameCapture the suffix comes after ".jpg", as
     * in "x_thumb.jpg_video_frame".
     */
    public static String saveBitmap(Context context, Bitmap saveBitmap, String originalFilePath,
            boolean isVideoFrameCapture) {
        if (context == null || saveBitmap == null || TextUtils.isEmpty(originalFilePath)) {
            HwLogUtil.e(TAG, "saveBitmap param is null");
            return null;
        }

        FileOutputStream fos = null;
        File originalFile = new File(originalFilePath);

        // 检查数据是否被删除
        if (!originalFile.exists()) {
            return null;
        }
        String originalFileName = originalFile.getName();

        final String destFilePath = FileUtils.makeThumbFilePath(context, originalFileName, originalFilePath);
        if (destFilePath == null) {
            return null;
        }
        String name = destFilePath;
        if (isVideoFrameCapture) {
            name = new StringBuilder(destFilePath).append("_video_frame").toString();
        }

        try {
            fos = new FileOutputStream(name);
            // 如果是png图片，则在原有的透明背景上，再画一层白色
            if (originalFilePath.substring(originalFilePath.lastIndexOf("/") + 1).contains("PNG") ||
                    originalFilePath.substring(originalFilePath.lastIndexOf("/") + 1).contains("png")) {
                // The check looks for "PNG" or "png" anywhere in the file name, not only in its
                // extension. Matching names are saved as PNG; all others are saved as JPEG.
                saveBitmap = drawBg4Bitmap(Color.WHITE, saveBitmap);
                saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            HwLogUtil.d(TAG, "save finish.");
        } catch (IOException e) {
            HwLogUtil.e(TAG, "saveBitmap method IOException.");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    HwLogUtil.e(TAG, "saveBitmap method IOException when close");
                }
            }
        }

        return name;
    }

    /**
     * Returns a new bitmap with the same size and config, filled with color and with the source
     * drawn over it, so transparent pixels show the colour. The source bitmap is left unchanged,
     * and null input is returned as is.
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap saveBitmap) {
        if (saveBitmap == null) {
            HwLogUtil.e(TAG, "drawBg4Bitmap param is null");
            return saveBitmap;
        }

        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(saveBitmap.getWidth(), saveBitmap.getHeight(),
                saveBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0F, 0F, (float) saveBitmap.getWidth(), (float) saveBitmap.getHeight(),
                paint);
        canvas.drawBitmap(saveBitmap, 0F, 0F, paint);

        return bitmap;
    }
}
