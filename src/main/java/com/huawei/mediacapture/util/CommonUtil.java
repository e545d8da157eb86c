/*
 * Static helpers that read the board platform string once and test it against name prefixes and
 * exact names, judge whether a display counts as folded from its width-to-height ratio, and
 * classify camera IDs as virtual. The ratio check feeds on getScreenRatio, and each platform check
 * tests sBoardPlatform.
 */
package com.huawei.mediacapture.util;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.caas.common.utils.CompatibleUtil;

/**
 * 本文件定义 CommonUtil 类
 *
 */
public class CommonUtil {
    /**
     * 判断是否为折叠屏
     */
    public static final boolean IS_FOLD_DISP = CompatibleUtil.isFoldScreen();

    /**
     * 海思平台判断标记
     */
    public static final boolean IS_HISI_PLATFORM = isHisiPlatform();

    /**
     * MTK平台判断标记
     */
    public static final boolean IS_MTK_PLATFORM = isMtkPlatform();

    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;

    /**
     * Together with the minimum below, this bounds the ratio range 0.75 to 1.33; isFoldedState
     * reports folded only for ratios outside it.
     */
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;

    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;

    /**
     * Camera IDs that parse to this number or higher count as virtual in isVirtualCamera.
     */
    private static final int VALID_VIRTUAL_CAMERA_ID = 1000;

    /**
     * Read once when the class is initialized; isHisiPlatform, isMtkPlatform, isNewHisiPlatform
     * and isSupportCameraKitFlag all test this string.
     */
    private static String sBoardPlatform = CompatibleUtil.getPlatform();

    private CommonUtil() {
    }

    /**
     * 获取屏幕的宽高比
     *
     * @param context 上下文对象
     * @return 屏幕的宽高比
     */
    public static float getScreenRatio(Context context) {
        // A null context yields 0.0, which isFoldedState sees as below 0.75 and so reports as
        // folded.
        if (context == null) {
            return 0.0f;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        // Rounds width/height to two decimals: a 1080 by 2340 display gives 0.4615, times 100 is
        // 46.15, rounded to 46, so 0.46.
        return Math.round((outPoint.x / (float) outPoint.y) * 100) / 100.0f;
    }

    /**
     * 是否处于折叠态
     *
     * @param context 上下文
     * @return Boolean [true, false]
     */
    public static boolean isFoldedState(Context context) {
        double ratio = getScreenRatio(context);
        // Example: 0.46 is below 0.75, so this returns true, while a 2200 by 2480 display gives
        // 0.89, inside the range, so false.
        return ratio < HEIGHT_WIDTH_MIN_RATIO_TAHITI || ratio > HEIGHT_WIDTH_MAX_RATIO_TAHITI;
    }

    /**
     * 判断海思平台
     *
     * @return Boolean [true, false]
     */
    public static boolean isHisiPlatform() {
        if (TextUtils.isEmpty(sBoardPlatform)) {
            return false;
        }
        // Matches the kirin and hi prefixes, then falls back to the exact names listed in
        // isNewHisiPlatform.
        return sBoardPlatform.startsWith("kirin")
            || sBoardPlatform.startsWith("hi")
            || isNewHisiPlatform();
    }

    /**
     * 判断MTK平台
     *
     * @return Boolean [true, false]
     */
    public static boolean isMtkPlatform() {
        return !TextUtils.isEmpty(sBoardPlatform) && String.valueOf(sBoardPlatform).startsWith("mt");
    }

    /**
     * 新型海思平台
     *
     * @return 新型海思平台, 判断结果 true or false
     */
    public static boolean isNewHisiPlatform() {
        return "baltimore".equals(sBoardPlatform)
            || "sirius".equals(sBoardPlatform)
            || "canopus".equals(sBoardPlatform)
            || "cpro".equals(sBoardPlatform);
    }

    /**
     * 是否支持 cameraKit 开头的平台
     *
     * @return 是否支持 cameraKit 开头, 判断结果 true or false
     */
    public static boolean isSupportCameraKitFlag() {
        // True for any non-empty platform string that contains neither kirin710 nor kirin970; a
        // null or empty string gives false.
        return (!TextUtils.isEmpty(sBoardPlatform))
            && (!String.valueOf(sBoardPlatform).contains("kirin710"))
            && (!String.valueOf(sBoardPlatform).contains("kirin970"));
    }

    /**
     * 是否是虚摄
     *
     * @param cameraId 相机 ID
     * @return Boolean [true, false]
     */
    public static boolean isVirtualCamera(String cameraId) {
        boolean isVirtual = false;
        try {
            // Example: "1000" or "1001" give true and "1" gives false; null or non-numeric text
            // throws NumberFormatException and so gives false.
            if ((Integer.valueOf(cameraId) >= VALID_VIRTUAL_CAMERA_ID)) {
                isVirtual = true;
            }
        } catch (NumberFormatException ignore) {
            isVirtual = false;
        }
        return isVirtual;
    }
}
