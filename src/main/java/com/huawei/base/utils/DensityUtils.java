package com.huawei.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen size tools
 *
 */
public final class DensityUtils {
    /**
     * Far too little floating point number
     */
    public static final float FLOAT_ZERO = 0.000001f;

    /**
     * The font size of the system comes
     */
    public static final float SYSTEM_FRONT_SIZE_DEFAULT = 1.0f;

    /**
     * The font size of the system comes
     */
    public static final float SYSTEM_FRONT_SIZE_SMALL = 0.85f;

    /**
     * The font size of the system comes
     */
    public static final float SYSTEM_FRONT_SIZE_LARGE = 1.15f;

    /**
     * The font size of the system comes
     */
    public static final float SYSTEM_FRONT_SIZE_LARGER = 1.30f;

    /**
     * The font size of the system comes
     */
    public static final float SYSTEM_FRONT_SIZE_LARGEST = 1.45f;

    /**
     * dp to px constant value
     */
    private static final double CONSTANT_VALUE_DP2PX = 0.5;

    /**
     * official default menu width
     */
    private static final int DEFAULT_OFFICIAL_MENU_WIDTH = 295;

    /**
     * official bt menu width
     */
    private static final int OFFICIAL_MENU_BT_WIDTH = 64;

    /**
     * relative messaging scene: The audio width in bluetooth estate
     */
    public static final int RELATIVE_MESSAGE_TEXT_BT_WIDTH = 64;

    /**
     * default menu width
     */
    private static final int DEFAULT_MENU_WIDTH = 295;

    /**
     * margin width
     */
    private static final float MENU_MARGIN_WIDTH = 8f;

    /**
     * menu divider width
     */
    private static final float MENU_DIVIDER_WIDTH = 0.25f;

    /**
     * the width of the screen
     */
    private static int screenW;

    /**
     * The height of the screen
     */
    private static int screenH;

    /**
     * The screen density
     */
    private static float screenDensity;

    /**
     * TAG
     */
    private static final String TAG = DensityUtils.class.getSimpleName();

    private DensityUtils() {
    }

    /**
     * Collect screen parameters
     *
     * @param context context
     */
    private static void initScreen(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;// Actual physical resolution : widthPixels * heightPixels
        screenDensity = dm.density;// Window density coefficient
    }

    /**
     * get system scale size
     *
     * @return float
     */
    public static float getFontSizeScale() {
        float systemFontSize = SYSTEM_FRONT_SIZE_DEFAULT;
        Configuration configuration = new Configuration();
        Object instance;
        Object obj;
        try {
            Class<?> class_Activity_Manager = Class.forName("android.app.ActivityManagerNative");
            instance = class_Activity_Manager.getMethod("getDefault").invoke(class_Activity_Manager);
            if (instance == null) {
                return SYSTEM_FRONT_SIZE_DEFAULT;
            }
            obj = instance.getClass().getMethod("getConfiguration").invoke(instance);
            if (obj instanceof Configuration) {
                configuration.updateFrom((Configuration) obj);
            }
            systemFontSize = configuration.fontScale;
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "No Such Method Exception");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "Illegal Access Exception");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "Invocation Target Exception");
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "Class Not Found Exception");
        } catch (Exception e) {
            LogUtils.error(TAG, "UnKnown Exception");
        }

        return systemFontSize;
    }

    /**
     * Menu width, input parameter: menu number, non-menu width; margin width default 8, divider width default 0.25,
     * screen width; return: original width of each menu
     *
     * @param context  context
     * @param menuSize menu size
     * @param otherW   other w
     * @return menu width
     */
    public static int getMenuWidth(Context context, int menuSize, int otherW, boolean isBTEstate) {
        // A menuSize of 0 would mean division by zero, so the default width is returned instead.
        if (context == null || menuSize == 0) {
            return DensityUtils.DEFAULT_MENU_WIDTH;
        }
        int menuWidth = 0;
        float divideWidth = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel width is scaled by the split-screen ratio before the non-menu width otherW, in
        // pixels, is subtracted.
        int displayWidthPixels = (int) (dm.widthPixels * DisplayShareUtils.getSplitScreenRatio(context)) - otherW;
        if (isBTEstate) {
            // In the Bluetooth state every menu has a margin and a divider, so 3 menus take 3 ×
            // 8.25 = 24.75dp; otherwise only 2 dividers fit between them, 0.5dp.
            divideWidth = menuSize * (MENU_MARGIN_WIDTH + MENU_DIVIDER_WIDTH);
        } else {
            divideWidth = (menuSize - 1) * MENU_DIVIDER_WIDTH;
        }

        if (isBTEstate) {
            // The Bluetooth button width of 64dp is added to the divider dp before conversion to
            // pixels, and the division drops the remainder.
            menuWidth = (displayWidthPixels - dp2px(context, (divideWidth + OFFICIAL_MENU_BT_WIDTH))) / menuSize;
        } else {
            menuWidth = (displayWidthPixels - dp2px(context, divideWidth)) / menuSize;
        }

        return menuWidth;
    }

    /**
     * obtain the menu width in the with param screenW menu number, excluding menu width; margin width is default to
     * 8, divider width is default to 0.25, and the screen width; return: the original width of each menu
     *
     * @param context  the context entity
     * @param screenW  screen width
     * @param menuSize menu size
     * @param otherW   other w
     * @return return the original width of each menu
     */
    public static int getMenuWidthWithScreeenW(Context context, int screenW, int menuSize, int otherW,
                                               boolean isBTEstate) {
        if (context == null || menuSize == 0) {
            return DensityUtils.DEFAULT_MENU_WIDTH;
        }
        int menuWidth = 0;
        float divideWidth = 0;

        if (isBTEstate) {
            divideWidth = menuSize * (MENU_MARGIN_WIDTH + MENU_DIVIDER_WIDTH);
        } else {
            divideWidth = (menuSize - 1) * MENU_DIVIDER_WIDTH;
        }

        // The screenW parameter shadows the cached field, so only the local value is scaled.
        screenW = (int) (screenW * DisplayShareUtils.getSplitScreenRatio(context));
        if (isBTEstate) {
            int uiWidth = screenW - OFFICIAL_MENU_BT_WIDTH;
            // Here screenW is treated as dp: the 64dp button and the dividers are subtracted
            // before dp2px, and otherW is subtracted as pixels afterwards.
            menuWidth = (dp2px(context, (uiWidth - divideWidth)) - otherW) / menuSize;
        } else {
            menuWidth = (dp2px(context, (screenW - divideWidth)) - otherW) / menuSize;
        }

        return menuWidth;
    }

    /**
     * get the original width of each official account menu number: button number; non-menu width; divider width
     * default is 0.25, and screen width; return: in the case of official accounts, the original width
     * of each menu
     *
     * @param context  the context entity
     * @param menuSize menu size
     * @param otherW   other w
     * @return return the original width of each official account menu
     */
    public static int getOfficialMenuWidth(Context context, int menuSize, int otherW) {
        if (context == null || menuSize == 0) {
            return DensityUtils.DEFAULT_OFFICIAL_MENU_WIDTH;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Every menu gets a 0.25dp divider and the fixed 64dp button width is always taken off, no
        // matter which state is active.
        int screenWidth = (int) (dm.widthPixels * DisplayShareUtils.getSplitScreenRatio(context));
        return (screenWidth - otherW - dp2px(context,
            (OFFICIAL_MENU_BT_WIDTH + MENU_DIVIDER_WIDTH * menuSize))) / menuSize;
    }

    /**
     * Reset the size of the screen
     *
     */
    public static void resetScreenSize() {
        // Zeroing the fields makes the next getScreenW, getScreenH or getScreenDensity read the
        // display metrics again, for example after a configuration change.
        screenW = 0;
        screenH = 0;
        // The density is reset to FLOAT_ZERO, not 0, because getScreenDensity treats any value at
        // or below it as unset.
        screenDensity = FLOAT_ZERO;
        LogUtils.info(TAG, "resetScreenSize");
    }

    /**
     * Get the width of the screen
     *
     * @param context Context
     * @return Screen width
     */
    public static int getScreenW(Context context) {
        if (context == null) {
            return 0;
        }
        if (screenW == 0) {
            initScreen(context);
        }
        return screenW;
    }

    /**
     * Get the height of the screen
     *
     * @param context Context
     * @return The height of the screen
     */
    public static int getScreenH(Context context) {
        if (context == null) {
            return 0;
        }
        if (screenH == 0) {
            initScreen(context);
        }
        return screenH;
    }

    /**
     * Get screen density
     *
     * @param context Context
     * @return float
     */
    public static float getScreenDensity(Context context) {
        if (context == null) {
            return 0f;
        }
        LogUtils.info(TAG, "catch screenDensity is : " + screenDensity);
        // The density is cached; once set, it does not follow later display changes until
        // resetScreenSize is called.
        if (screenDensity <= FLOAT_ZERO) {
            initScreen(context);
            LogUtils.info(TAG, "init screenDensity is : " + screenDensity);
        }
        return screenDensity;
    }

    /**
     * convert dip or dp to px
     *
     * @param context Context
     * @param dpValue dpValue
     * @return dp to px
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = getScreenDensity(context);
        // Adding 0.5 rounds to the nearest pixel; 10dp at density 2.75 is 27.5 + 0.5 = 28px.
        return NumericUtils.convertDoubleToInt(dpValue * scale + CONSTANT_VALUE_DP2PX);
    }

    /**
     * convert px to dip or dp
     *
     * @param context Context
     * @param pxValue pxValue
     * @return px to dip
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        // Unlike dp2px, this reads the density from the current display metrics, not from the
        // cache.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + CONSTANT_VALUE_DP2PX);
    }

    /**
     * convert sp to px
     *
     * @param context Context
     * @param spValue spValue
     * @return sp to px
     */
    public static int sp2px(Context context, float spValue) {
        if (context == null) {
            return 0;
        }
        // scaledDensity includes the user's font scale, so the same sp value grows with larger
        // system fonts.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Get the pixel value of the specified dime file
     *
     * @param context Context
     * @param resID   resID
     * @return Pixel value
     */
    public static int getPixelSize(@NonNull Context context, @DimenRes int resID) {
        if (context == null) {
            return 0;
        }
        // getDimensionPixelOffset truncates the dimension to an int rather than rounding it.
        return context.getResources().getDimensionPixelOffset(resID);
    }

    /**
     * get the initial display density of the default display through the window manager service
     *
     * @return initial display density, -1 on failure
     */
    public static int getDefaultDisplayDensity() {
        int result = -1;
        try {
            Class<?> class_windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method method_getWindowManagerService = class_windowManagerGlobal.getMethod("getWindowManagerService");
            method_getWindowManagerService.setAccessible(true);
            Object iWindowManager = method_getWindowManagerService.invoke(class_windowManagerGlobal);

            Method method_getInitialDisplayDensity = iWindowManager.getClass().getMethod("getInitialDisplayDensity",
                int.class);
            method_getInitialDisplayDensity.setAccessible(true);
            // Display 0 is the default display; any failure leaves the result at -1.
            result = (Integer) method_getInitialDisplayDensity.invoke(iWindowManager, 0);
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "getDefaultDisplayDensity NoSuchMethodException.");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "getDefaultDisplayDensity IllegalAccessException.");
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "getDefaultDisplayDensity ClassNotFoundException.");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "getDefaultDisplayDensity InvocationTargetException.");
        }
        return result;
    }
}
