/*
 * Reports whether the app is on a cast display. Both desktop-mode system properties, read once at
 * class load, must be true, and the default display of the context's window manager must not be
 * the built-in one.
 */
package com.huawei.caasservice.hiutils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caasservice.util.HwLog;

/**
 * pc投屏相关信息获取
 *
 */
public class DesktopModeUtils {
    public static final boolean DESKTOP_MODE =
            CompatibleUtil.getSystemProperty("ro.config.hw_emui_desktop_mode", false);

    public static final boolean PAD_PC_MODE =
            CompatibleUtil.getSystemProperty("ro.config.hw_emui_pad_pc_mode", false);

    /**
     * 判断是否PC端投屏
     *
     * @param context 上下文
     * @return boolean,是否pc端投屏
     */
    public static boolean isPcCastMode(Context context) {
        boolean isPadPcDestkMode = DESKTOP_MODE && PAD_PC_MODE;

        boolean isPcCastMode = false;
        if (isPadPcDestkMode && context != null) {
            WindowManager wm = context.getSystemService(WindowManager.class);
            if (wm == null) {
                return false;
            }
            Display defaultDisplay = wm.getDefaultDisplay();
            if (defaultDisplay == null) {
                return false;
            }
            int displayId = defaultDisplay.getDisplayId();
            // Any id other than Display.DEFAULT_DISPLAY counts as casting; a null context, window
            // manager or display gives false.
            isPcCastMode = displayId != Display.DEFAULT_DISPLAY;
        }

        HwLog.i("CommonUtilMethods", "" + isPadPcDestkMode + ",isPcCastMode = " + isPcCastMode);
        return isPcCastMode;
    }
}
