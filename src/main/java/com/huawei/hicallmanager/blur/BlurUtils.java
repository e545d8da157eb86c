package com.huawei.hicallmanager.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.hicallmanager.Log;

/**
 * 高斯模糊工具类
 */
public class BlurUtils {
    private static final String TAG = "BlurUtils";
    /**
     * Source pixels are scaled down by this factor before blurring, so a 1080x1920 output blurs a
     * 67x120 bitmap.
     */
    private static final int BITMAP_SCALE = 16;

    private BlurUtils() {
        Log.info(TAG, "BlurUtils init... ");
    }

    public static BlurUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        static final BlurUtils INSTANCE = new BlurUtils();

        private SingletonHolder() {}
    }

    /**
     * 模糊处理
     *
     * @param context   context
     * @param image     需要模糊的图片
     * @param radius    模糊半径，取值（0， 25]
     * @param outWidth  模糊width
     * @param outHeight 模糊height
     * @return 模糊后的bitmap
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float radius,
                             int outWidth, int outHeight) {
        if (context == null || image == null) {
            Log.error(TAG, "blur bitmap fail.");
            return null;
        }
        // Integer division shrinks each side; an output side smaller than 16 pixels would give zero
        // here, which createScaledBitmap does not accept, so each side is kept at one pixel or more.
        final Bitmap scaleBitmapInput = Bitmap.createScaledBitmap(
                image, Math.max(1, outWidth / BITMAP_SCALE), Math.max(1, outHeight / BITMAP_SCALE), false);
        // The output bitmap copies the scaled input so both allocations share the same size and
        // pixel config.
        final Bitmap scaleBitmapOutput = Bitmap.createBitmap(scaleBitmapInput);
        // 使用RenderScript
        RenderScript rs = RenderScript.create(context);
        // 利用 ScriptIntrinsicBlur 类进行模糊处理
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaleBitmapInput);
        Allocation tmpOut = Allocation.createFromBitmap(rs, scaleBitmapOutput);
        // RenderScript's blur radius must be in the range (0, 25]; values outside it throw.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(scaleBitmapOutput);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        // The result stays at the reduced size; the caller or the image view has to scale it back
        // up.
        return scaleBitmapOutput;
    }
}
