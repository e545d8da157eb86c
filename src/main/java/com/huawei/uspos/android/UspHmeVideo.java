/*
 * Prepares the video module. Each initial overload loads the two native libraries, then writes the
 * screen width, height and diagonal size into a UspCfg before it calls the native init, with or
 * without an EGL context. The diagonal in inches is computed once from the display's real pixel
 * size and dpi, and cached in mInch. Later getScreenInch calls return the cached value.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.graphics.Point;
import android.opengl.EGLContext;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.math.BigDecimal;

public class UspHmeVideo {
    private static boolean m_bOpenGles = true;

    /**
     * Receives the Android context and an optional EGL context. The one-argument initial passes
     * null for the EGL context.
     */
    private static native int init(Object context, Object eglContext);
    /**
     * 销毁Hme视频模块
     *
     * @return 若成功，则为0；否则，为失败。
     */
    public static native int destroy();

    /**
     * 获取Hme视频句柄
     *
     * @param surface 渲染目标对象。
     * @return 句柄。
     */
    public static native long getHandle(Object surface);

    /**
     * 初始化Hme视频模块
     *
     * @param context 上下文。
     * @return 若成功，则为0；否则，为失败。
     */
    public static int initial(Context context) {
        UspSys.loadLibrary("HME-Video");
        UspSys.loadLibrary("usphmevideo");

        // Screen values go into the config before the native init is called.
        getWindowScreen(context);

        return init(context, null);
    }

    /**
     * 初始化HME视频模块
     *
     * @param context 上下文
     * @param eglContext eglContext reprensts the context of the display through which the developers operate.
     * @return 若成功，则为0；否则，为失败。
     */
    public static int initial(Context context, EGLContext eglContext) {
        UspSys.loadLibrary("HME-Video");
        UspSys.loadLibrary("usphmevideo");

        getWindowScreen(context);

        return init(context, eglContext);
    }

    /**
     * Uses the default display's DisplayMetrics, which may leave out system decorations, unlike
     * getRealSize in getScreenInch.
     */
    private static int getWindowWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private static int getWindowHeigh(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService("window");
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    private static void getWindowScreen(Context context) {
        int width = getWindowWidth(context);
        int height = getWindowHeigh(context);
        double screenInch = getScreenInch(context);

        // Falls back to instance id 0 when no initial instance id is set.
        Integer resId = UspSys.getInitialInstanceId();
        if (resId == null) {
            resId = 0;
        }
        UspCfg cfg = new UspCfg(resId, 40);
        cfg.setUint(24, width);
        cfg.setUint(25, height);
        // The diagonal is scaled by 100 and cut to an int, so 6.5 inches is stored as 650.
        cfg.setUint(26, (int) (screenInch * 100));
    }

    /**
     * Cached diagonal. Zero means not yet computed or the last try failed, so a failed try is
     * repeated on the next call.
     */
    private static double mInch = 0;
    private static double formatDouble(double inch, int scale){
        // new BigDecimal(double) takes the exact binary value, then HALF_UP rounds it to scale
        // places.
        BigDecimal bigDecimal = new BigDecimal(inch);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取屏幕尺寸（英寸）
     * @param context 上下文
     * @return 屏幕对角线尺寸
     */
    public static double getScreenInch(Context context){
        if(mInch != 0.0d) {
            return mInch;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            Point point = new Point();
            display.getRealSize(point);

            int realWidth = point.x;
            int realHeight = point.y;
            // Dividing by the float dpi gives float division. For example, 1080 px at xdpi 400 is
            // 2.7 and 2400 px at ydpi 400 is 6.0, so sqrt(7.29 + 36) ≈ 6.58, which rounds to 6.6.
            mInch = formatDouble(Math.sqrt((realWidth/dm.xdpi) * (realWidth/dm.xdpi) + (realHeight/dm.ydpi) * (realHeight/dm.ydpi)), 1);
        } catch (Exception e) {
            // On failure mInch stays 0 and 0 is returned.
            e.printStackTrace();
        }
        return mInch;
    }
}
