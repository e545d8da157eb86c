/*
 * Helpers for fold-screen devices that answer state questions (folded, expanded, whether a
 * fold-screen system property is set, full unfolded window) through the vendor fold-screen API,
 * and that show or remove the flip tip by reflectively calling the fold-screen manager. A single
 * static flag records whether a flip tip was last requested shown; showTahFlipTip sets it and
 * hideTahFlipTip clears it, so the two must be paired through this class for isTahTipsOnShowing to
 * stay meaningful. Listener registration and removal only forward to the vendor API and log its
 * failures instead of throwing.
 */
package com.huawei.hiuikit.utils;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.FoldScreenManagerConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 折叠屏工具类
 *
 */
public class FoldScreenUtil {
    /**
     * Bundle key for the int view type of a tip request; showTahFlipTip stores 0 here, the same
     * value as TIPS_TYPE_DIALOG_FOLD.
     */
    public static final String KEY_TIPS_INT_VIEW_TYPE = "KEY_TIPS_INT_VIEW_TYPE";

    /**
     * Bundle key for the camera id string; show requests carry CAMERA_FRONT_ID and remove requests
     * made while unfolded carry CAMERA_REAR_ID.
     */
    public static final String KEY_TIPS_STR_CAMERA_ID = "KEY_TIPS_STR_CAMERA_ID";

    /**
     * Request codes passed as the tipType argument of reqShowTipsToFsm.
     */
    public static final int REQ_REMOVE_TIPS = 1;

    public static final int REQ_SHOW_TIPS = 2;

    public static final int TIPS_TYPE_DIALOG_FOLD = 0;

    public static final String CAMERA_FRONT_ID = "1";
    public static final String CAMERA_REAR_ID = "0";

    // 整屏显示模式
    public static final int DISP_FULL = 1;
    private static final String TAG = FoldScreenUtil.class.getSimpleName();

    private static final String REQ_SHOW_TIPS_TO_FSM = "reqShowTipsToFsm";

    private static final String FOLD_MANAGER_CLASS = "com.huawei.android.fsm.HwFoldScreenManagerEx";

    /**
     * Set after every show request and cleared after every hide request, whether or not the
     * reflective call succeeded, since reqShowTipsToFsm swallows its failures.
     */
    private static boolean sIsTahTipsOnShowing = false;

    private FoldScreenUtil() {}

    /**
     * 隐藏tah翻转提示
     *
     * @param context 触发上下文
     */
    public static void hideTahFlipTip(Context context) {
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        LogUtils.info(TAG, "hide flip tips");
        // When unfolded the remove request names the rear camera; otherwise an empty bundle is
        // sent.
        if (UiUtils.isUnfoldedState(context)) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TIPS_STR_CAMERA_ID, CAMERA_REAR_ID);
            reqShowTipsToFsm(REQ_REMOVE_TIPS, bundle);
        } else {
            Bundle bundle = new Bundle();
            reqShowTipsToFsm(REQ_REMOVE_TIPS, bundle);
        }
        sIsTahTipsOnShowing = false;
    }

    /**
     * 判断是否为巴厘岛
     *
     * @return 是否为巴厘岛
     */
    public static boolean isBali() {
        try {
            // True only for an inward-folding fold screen whose display mode matches its fold
            // state: the main mode while expanded, the sub mode while folded; any other fold state
            // gives false.
            if (!UiUtils.isFoldScreen(AppHolder.getInstance().getContext())) {
                return false;
            }
            if (!FoldScreenManagerApi.create().isInwardFoldDevice()) {
                return false;
            }
            if (FoldScreenManagerApi.create().getFoldableState() == FoldScreenManagerConstant.FOLD_STATE_EXPAND) {
                return FoldScreenManagerApi.create().getDisplayMode() == FoldScreenManagerApi.create().getDisplayModeMain();
            }
            if (FoldScreenManagerApi.create().getFoldableState() == FoldScreenManagerConstant.FOLD_STATE_FOLDED) {
                return FoldScreenManagerApi.create().getDisplayMode() == FoldScreenManagerApi.create().getDisplayModeSub();
            }
            return false;
        } catch (IllegalArgumentException error) {
            LogUtils.error(TAG, "Unregister fold display state change listener error with IllegalArgumentException");
            return false;
        } catch (NoSuchMethodError error) {
            LogUtils.error(TAG, "Error. Not found such method. ");
            return false;
        }
    }

    /**
     * 是否处于展开态
     *
     * @return true展开态 false其他
     */
    public static boolean isExpandState() {
        return FoldScreenManagerApi.create().isExpandState();
    }

    /**
     * 是否处于折叠型屏幕
     *
     * @return true折叠型屏幕 false其他
     */
    public static boolean isFoldScreenDevice() {
        // Any non-empty value of this system property counts as a fold-screen device; the value
        // itself is not examined.
        String deviceType = SystemPropertiesApi.create().get("ro.config.hw_fold_disp");
        return !deviceType.isEmpty();
    }

    /**
     * 是否处于折叠态
     *
     * @return true 折叠态 false其他
     */
    public static boolean isFoldedState() {
        return FoldScreenManagerApi.create().isFoldedState();
    }

    /**
     * 判断是否为展开的折叠屏大屏幕（非多窗口模式）
     *
     * @param context 触发上下文
     * @param isFullDisplayMode true代表展开态（完整显示），其他补充传参其他值
     * @return true 正确 false其他
     */
    public static boolean isStoryUnfoldedScreen(Context context, boolean isFullDisplayMode) {
        // Requires the caller's full-display flag, an unfolded fold screen and no magic, freedom
        // or multi-window mode; one failing condition makes the result false.
        boolean isFoldableState = UiUtils.isFoldScreen(context) && UiUtils.isUnfoldedState(context);
        boolean isFreeSwitchMode = UiUtils.isInMagicWindow(context) || UiUtils.isFreedomWindowMode(context)
                || UiUtils.isInMultiWindowMode(context);
        return isFullDisplayMode && isFoldableState && !isFreeSwitchMode;
    }

    /**
     * 是否显示tah翻转示意提示
     *
     * @return true 正在显示 false其他
     */
    public static boolean isTahTipsOnShowing() {
        return sIsTahTipsOnShowing;
    }

    /**
     * registerFoldDisplayModeChangeListener
     *
     * @param foldDisplayModeListener listener
     */
    public static void registerFoldDisplayStateChangeListener(FoldScreenManagerApi.FoldDisplayModeListener foldDisplayModeListener) {
        try {
            FoldScreenManagerApi.create().registerFoldDisplayMode(foldDisplayModeListener);
        } catch (IllegalArgumentException error) {
            LogUtils.error(TAG, "Register fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError error) {
            LogUtils.error(TAG, "Not found such method.");
        }
    }

    /**
     * 反射调用FSM展示提示
     *
     * @param tipType 提示类型
     * @param tipParams 提示参数
     */
    public static void reqShowTipsToFsm(int tipType, Bundle tipParams) {
        LogUtils.info(TAG, "req show tips to fsm " + tipType);
        try {
            // Looked up by name at run time so devices without this class only log an error; every
            // lookup or invocation failure is caught and the request is dropped.
            Class<?> managerClass = Class.forName(FOLD_MANAGER_CLASS);
            Method reqShowTipsToFsmMethod = managerClass.getDeclaredMethod(REQ_SHOW_TIPS_TO_FSM, int.class, Bundle.class);

            if (reqShowTipsToFsmMethod != null) {
                reqShowTipsToFsmMethod.invoke(managerClass, tipType, tipParams);
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            LogUtils.error(TAG, "exception when invoke." + e.getCause());
        }
    }

    /**
     * 显示tah翻转示意提示
     *
     * @param context 调用处上下文
     */
    public static void showTahFlipTip(Context context) {
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        // A tip already marked as showing is removed first, so a new show request never stacks on
        // an old one.
        if (sIsTahTipsOnShowing) {
            LogUtils.info(TAG, "TahFlipTip is showing.");
            hideTahFlipTip(context);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIPS_INT_VIEW_TYPE, 0);
        bundle.putString(KEY_TIPS_STR_CAMERA_ID, CAMERA_FRONT_ID);
        reqShowTipsToFsm(REQ_SHOW_TIPS, bundle);
        sIsTahTipsOnShowing = true;
    }

    /**
     * unRegisterFoldDisplayModeChangeListener
     *
     * @param foldDisplayModeListener listener
     */
    public static void unRegisterFoldDisplayStateChangeListener(FoldScreenManagerApi.FoldDisplayModeListener foldDisplayModeListener) {
        try {
            FoldScreenManagerApi.create().unregisterFoldDisplayMode(foldDisplayModeListener);
        } catch (IllegalArgumentException error) {
            LogUtils.error(TAG, "Unregister fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError error) {
            LogUtils.error(TAG, "Error. Not found such method. ");
        }
    }
}
