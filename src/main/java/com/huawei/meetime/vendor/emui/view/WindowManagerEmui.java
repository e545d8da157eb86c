/*
 * Adapts window layout parameters and display queries to vendor window-manager extensions behind
 * the WindowManagerApi interface. Most methods wrap the caller's LayoutParams in a fresh
 * LayoutParamsEx and add or clear vendor flags, blur style or display-side mode through it,
 * keeping no per-call state. Device detection is shared static state: isHwPhone reads the emui API
 * level system property by reflection and stores the result, and the display-side mode constants
 * and getSafeInsets depend on it. Calls that may be absent from the running framework are probed
 * or invoked by reflection, and their failures are logged and become no-ops, false or empty
 * results.
 */
package com.huawei.meetime.vendor.emui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.huawei.android.hardware.display.DisplayManagerEx;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Consumer;

@ApiDefine(uri = WindowManagerApi.class)
@Singleton
public class WindowManagerEmui implements WindowManagerApi {
    public static final int INVALID_MODE = -1;
    /**
     * These are evaluated when the class loads. Where isHwPhone reports true they are 0, 1 and 2;
     * otherwise all three equal INVALID_MODE, which makes setDisplaySideMode ignore every mode.
     */
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT = isHwPhone() ? 0 : INVALID_MODE;
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = !isHwPhone() ? INVALID_MODE : 1;
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER = isHwPhone() ? 2 : INVALID_MODE;
    /**
     * This is true when the curved-side property holds any non-empty value; an unset property
     * yields the empty default and so false.
     */
    public static final boolean IS_CURVED_SIDE_DISP =
        !TextUtils.isEmpty(SystemPropertiesApi.create().get("ro.config.hw_curved_side_disp", ""));
    public static final int FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS = 128;
    private static final String TAG = WindowManagerEmui.class.getSimpleName();
    private static final int PRIVATE_FLAG_TRUSTED_OVERLAY = 1 << 29;
    private static final int FLAG_EXT_WATER_MARK = 0x00100000;
    /**
     * These hold the guard and the stored result for isHwPhone; they are volatile so a value
     * written by one thread is visible to others.
     */
    private static volatile boolean isSystemTypeInited = false;
    private static volatile boolean isHwPhone = false;

    /**
     * adapter constructor
     */
    public WindowManagerEmui() {
    }

    /**
     * add hardware flag
     *
     * @param layoutParams layout
     * @param flags flag
     */
    @Override
    public void addHwFlags(LayoutParams layoutParams, int flags) {
        new WindowManagerEx.LayoutParamsEx(layoutParams).addHwFlags(flags);
    }

    /**
     * add hardware blur behind flag
     *
     * @param layoutParams layout
     */
    @Override
    public void addHwFlags(LayoutParams layoutParams) {
        // 33554432 is the same value getFlagBlurBehind returns, and clearHwBlurBehindFlag removes
        // it again.
        new WindowManagerEx.LayoutParamsEx(layoutParams).addHwFlags(33554432);
    }

    /**
     * Loads android.os.SystemProperties through the context's class loader and calls the named
     * static method with the fixed key ro.build.hw_emui_api_level and default 0, so classTypes
     * must match that (String, int) pair. A null context or any reflection failure gives empty,
     * which callers treat as unknown.
     */
    private static Optional<Object> invokeMethodOfSystem(Context context, String methodName, Class[] classTypes) {
        if (context == null) {
            return Optional.empty();
        }
        Object result;
        try {
            Class cls = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = cls.getMethod(methodName, classTypes);
            // For a static method the receiver argument is ignored, so passing cls here works.
            result = method.invoke(cls, "ro.build.hw_emui_api_level", 0);
        } catch (final ClassNotFoundException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem class not found");
            return Optional.empty();
        } catch (final NoSuchMethodException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem method not found");
            return Optional.empty();
        } catch (final IllegalAccessException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem access illegal");
            return Optional.empty();
        } catch (final InvocationTargetException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem invoke exception");
            return Optional.empty();
        }
        return Optional.ofNullable(result);
    }

    /**
     * judge if Hw phone
     *
     * @return true if Hw phone
     */
    public static boolean isHwPhone() {
        // A non-zero API level marks a vendor build: "11" parses to 11 and gives true, while a
        // missing or unparsable value becomes 0 and gives false. If the query fails the guard is
        // still set, so the result stays false and is not retried.
        if (!isSystemTypeInited) {
            invokeMethodOfSystem(AppHolder.getInstance().getContext(), "getInt", new Class[] {String.class, int.class})
                .ifPresent(ret -> {
                    final String apiLevel = ret.toString();
                    isHwPhone = NumericUtils.parseInt(apiLevel, 0) != 0;
                });
            isSystemTypeInited = true;
        }
        return isHwPhone;
    }

    @Override
    public void addAllowShowNonSystemOverlayWindowsFlag(LayoutParams layoutParams) {
        new WindowManagerEx.LayoutParamsEx(layoutParams).addHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
    }

    @Override
    public void addSecurityTag(Window confrenceWindow) {
        if (confrenceWindow == null) {
            LogUtils.error(TAG, "window is null");
            return;
        }
        // The field is changed on the object returned by getAttributes. setAttributes at the end
        // runs even after a caught failure, so the window applies the params. Example: hwExtFlags
        // 0x2 becomes 0x100002, logged as "2 -> 100002".
        final WindowManager.LayoutParams layoutParams = confrenceWindow.getAttributes();
        try {
            // hwExtFlags is not part of the public LayoutParams API, so it is reached by
            // reflection; getDeclaredField searches only the exact runtime class.
            final Field field = layoutParams.getClass().getDeclaredField("hwExtFlags");
            field.setAccessible(true);
            int ulFlags = field.getInt(layoutParams);
            field.setInt(layoutParams, ulFlags | FLAG_EXT_WATER_MARK);
            LogUtils.info(TAG, Integer.toHexString(ulFlags) + " -> " + Integer.toHexString(ulFlags | FLAG_EXT_WATER_MARK));
        } catch (final IllegalAccessException e) {
            LogUtils.error(TAG, "addSecurityTag IllegalAccessException");
        } catch (final NoSuchFieldException e) {
            LogUtils.error(TAG, "addSecurityTag NoSuchFieldException");
        } catch (final Exception e) {
            LogUtils.error(TAG, "addSecurityTag Exception");
        }
        confrenceWindow.setAttributes(layoutParams);
    }

    @Override
    public void clearHwBlurBehindFlag(LayoutParams layoutParams) {
        new WindowManagerEx.LayoutParamsEx(layoutParams).clearHwFlags(33554432);
    }

    /**
     * True adds and false clears the same flag 128 that addAllowShowNonSystemOverlayWindowsFlag
     * sets.
     */
    @Override
    public void configAllowShowNonSystemOverlayWindowsFlag(boolean addFlag, LayoutParams layoutParams) {
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        if (addFlag) {
            layoutParamsEx.addHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
        } else {
            layoutParamsEx.clearHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
        }
    }

    @Override
    public void configInCallActivity(LayoutParams params, boolean setWaterMark) {
        WindowManagerEx.LayoutParamsEx wmExLayoutParams = new WindowManagerEx.LayoutParamsEx(params);
        // Vendor flag 2 is always added. Display-side mode 1, the value
        // getLayoutInDisplaySideModeAlways returns, is set only when setWaterMark is true.
        wmExLayoutParams.addHwFlags(2);
        if (setWaterMark) {
            wmExLayoutParams.setDisplaySideMode(1);
        }
    }

    @Override
    public boolean getBlurFeatureEnabled() {
        // NoSuchMethodError is thrown at link time when the framework lacks this static method, so
        // such builds report the feature as disabled.
        try {
            return WindowManagerEx.getBlurFeatureEnabled();
        } catch (NoSuchMethodError e) {
            LogUtils.debug(TAG, "No static method getBlurFeatureEnabled()!");
        }
        return false;
    }

    @Override
    public boolean getDisplayCastFlagMethodValid() {
        try {
            // This only checks that the method exists with (int, int) parameters; it is never
            // invoked here.
            DisplayManagerEx.class.getMethod("setDisplayCastFlag", new Class[] {int.class, int.class});
            return true;
        } catch (final NoSuchMethodException exception) {
            LogUtils.e(TAG, "method no found");
        } catch (final SecurityException exception) {
            LogUtils.e(TAG, "Security access");
        }
        return false;
    }

    @Override
    public Rect getDisplaySideRegion(WindowInsets windowInsets) {
        // A null region means the insets carry no display-side data; in that case this returns
        // null and getDisplaySideRegionFlag returns false.
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
        if (displaySideRegionEx != null) {
            return displaySideRegionEx.getSafeInsets();
        }
        return null;
    }

    @Override
    public boolean getDisplaySideRegionFlag(WindowInsets windowInsets) {
        return WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets) != null;
    }

    @Override
    public void getDisplaySize(int displayId, int displaySizeType, Point outSize) throws RemoteException {
        com.huawei.android.app.WindowManagerEx.getDisplaySize(displayId, displaySizeType, outSize);
    }

    /**
     * These getters return fixed values and query nothing at run time, so they give the same
     * numbers on every device.
     */
    @Override
    public int getDisplaySizeTypeInitial() {
        return 0;
    }

    @Override
    public int getFlagBlurBehind() {
        return 33554432;
    }

    @Override
    public int getFlagBlurSelf() {
        return 67108864;
    }

    @Override
    public int getFlagShowHicarWindow() {
        return 128;
    }

    @Override
    public int getLayoutInDisplaySideModeAlways() {
        return 1;
    }

    @Override
    public int getLayoutInDisplaySideModeNever() {
        return 2;
    }


    @Override
    public Optional<Rect> getSafeInsets(WindowInsets windowInsets) {
        // Unlike initSafeInsets, this also requires isHwPhone. Below EMUI version 21, or when
        // there is no side region, the result is empty.
        if (isHwPhone() && EmuiVersionUtil.getEmuiVersionCode() >= 21) {
            return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets))
                .map(DisplaySideRegionEx::getSafeInsets);
        }
        return Optional.empty();
    }

    @Override
    public int getStyleBackGroundMediumDark() {
        return 105;
    }

    @Override
    public int getStyleCardThickDark() {
        return 6;
    }

    @Override
    public int getStyleCardThickLight() {
        return 2;
    }

    @Override
    public int getStyleCardThinDark() {
        return 4;
    }

    @Override
    public int getStyleCardThinLight() {
        return 0;
    }

    @Override
    public void initSafeInsets(Activity activity, Consumer<Rect> insetsConsumer) {
        // A null activity or decor view skips everything, and below EMUI version 21 the consumer
        // is never called. It runs only when a side region with safe insets exists.
        View decorView = activity != null ? activity.getWindow().getDecorView() : null;
        if (decorView != null) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
                return;
            }
            Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets))
                .map(DisplaySideRegionEx::getSafeInsets).ifPresent(insetsConsumer);
        }
    }

    @Override
    public void setBlurStyle(LayoutParams layoutParams) {
        new WindowManagerEx.LayoutParamsEx(layoutParams).setBlurStyle(2);
    }

    @Override
    public void setDisplayCutoutModeAlways(WindowManager.LayoutParams p) {
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(p);
    }

    @Override
    public void setDisplaySideMode(LayoutParams layoutParams, int mode) {
        // INVALID_MODE is rejected first. A mode is applied only if it equals one of the three
        // constants: on a vendor phone 1 is applied, while 5 is dropped silently.
        if (mode == INVALID_MODE) {
            return;
        }
        if (mode == LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT
            || mode == LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS
            || mode == LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER) {
            WindowManagerEx.LayoutParamsEx wmExLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
            wmExLayoutParams.setDisplaySideMode(mode);
        }
    }

    @Override
    public void setEmuiStyle(LayoutParams layoutParams) {
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.setIsEmuiStyle(1);
        // On curved-side displays the window also gets display-side mode 1, the same mode
        // setLayoutInDisPlaySideModeAlways sets.
        if (IS_CURVED_SIDE_DISP) {
            layoutParamsEx.setDisplaySideMode(1);
        }
    }

    @Override
    public void setGestureNavModeWindowManager(Context context, int navigationSwitch, int hideLeftSwitch, int hideRightSwitch) {
        try {
            // The class is looked up by name at run time, and setGestureNavMode is static, hence
            // the null receiver. Any lookup or invocation failure is logged and the call becomes a
            // no-op.
            Class<?> cls = Class.forName("com.huawei.android.app.WindowManagerEx");
            Method method = cls.getMethod("setGestureNavMode",
                    new Class<?>[] {Context.class, int.class, int.class, int.class});
            method.invoke(null, context, navigationSwitch, hideLeftSwitch, hideRightSwitch);
            LogUtils.error(TAG, "setGestureNavMode success");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "setGestureNavMode InvocationTargetException");
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "setGestureNavMode NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "setGestureNavMode IllegalAccessException");
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "setGestureNavMode ClassNotFoundException");
        }
    }

    @Override
    public void setLayoutInDisPlaySideModeAlways(LayoutParams layoutParams) {
        // This is a no-op on devices without the curved-side property.
        if (IS_CURVED_SIDE_DISP) {
            WindowManagerEx.LayoutParamsEx wmExLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
            wmExLayoutParams.setDisplaySideMode(1);
        }
    }

    @Override
    public void setPhoneWindowBlurBg(int blurFlag, int blurStyle, LayoutParams layoutParams) {
        // The caller supplies both the flag and the style; setRedialDialogPhoneWindowBlurBg
        // applies the same pair fixed to 33554432 and style 6.
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.addHwFlags(blurFlag);
        layoutParamsEx.setBlurStyle(blurStyle);
    }

    @Override
    public void setPrivateFlagShowForAllUsers(LayoutParams layoutParams) {
        // The private flag value is read from the vendor class at run time rather than held as a
        // constant here.
        new WindowManagerEx.LayoutParamsEx(layoutParams)
            .addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());
    }

    @Override
    public void setRedialDialogPhoneWindowBlurBg(LayoutParams layoutParams) {
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.addHwFlags(33554432);
        layoutParamsEx.setBlurStyle(6);
    }

    @Override
    public void setTrustedOverlay(LayoutParams layoutParams) {
        // Bit 29 is ORed into the private flags, leaving any other private flags set.
        new WindowManagerEx.LayoutParamsEx(layoutParams).addPrivateFlags(PRIVATE_FLAG_TRUSTED_OVERLAY);
    }

    @Override
    public void setWindowBgBlur(LayoutParams layoutParams, int blurFlag, int blurStyle) {
        // This matches setPhoneWindowBlurBg with the arguments reordered, and it also sets
        // display-side mode 1 on every device.
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.addHwFlags(blurFlag);
        layoutParamsEx.setBlurStyle(blurStyle);
        layoutParamsEx.setDisplaySideMode(1);
    }
}
