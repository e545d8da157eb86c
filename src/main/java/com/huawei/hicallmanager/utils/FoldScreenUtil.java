package com.huawei.hicallmanager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Fold state util
 *
 */
public class FoldScreenUtil {
    public static final int TIPS_TYPE_DIALOG_FOLD = 0;
    public static final int TIPS_TYPE_DIALOG_INTELLIGENT_FLIP = 2;
    public static final int DISP_FULL = 1;
    public static final int DISP_MAIN = 2;
    public static final boolean IS_INWARD_FOLD_DEVICE =
            FoldScreenManagerApi.create().isInwardFoldDevice();
    public static final int DISP_SECOND = 3;
    public static final String KEY_TIPS_INT_VIEW_TYPE = "KEY_TIPS_INT_VIEW_TYPE";
    public static final String KEY_TIPS_STR_CAMERA_ID = "KEY_TIPS_STR_CAMERA_ID";
    public static final int REQ_REMOVE_TIPS = 1;
    public static final int REQ_SHOW_TIPS = 2;
    public static final String KEY_TIPS_INT_DISPLAY_MODE = "KEY_TIPS_INT_DISPLAY_MODE";
    public static final String CAMERA_FRONT_ID = "1";
    public static final String CAMERA_REAR_ID = "0";
    public static final int REQ_BROADCAST_TIPS_REMOVED = 4;
    private static final String HW_FOLD_DISP_PROP = "ro.config.hw_fold_disp";
    private static final String HW_FOLD_DISPLAY_MODE = Constants.HW_FOLD_DISPLAY_MODE;
    private static final int MODE_OFF = 0;
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;
    private static final int FOLD_PROTECT_MODE = 1;
    private static final int ALWAYS_PROTECT_MODE = 2;
    private static final int CIRCLE_SHAPE = 0;
    private static final int SQUARE_SHAPE = 1;
    private static final int DOUBLE_SCREEN_INDEX = 8;
    private static final String HW_SUB_SCREEN_SHAPE = "hw_sc.sub_screen_shape";
    private static final String PRODUCT_TAH = "TAH";
    private static final String PRODUCT_TET = "TET";
    private static final String PRODUCT_TARO = "Taro";
    private static final String PRODUCT_ALT = "ALT";
    private static final String PRODUCT_GRL = "GRL";
    private static final int THREE_TIMES = 3;
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;
    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;
    private static final String PERMMITION_HW_SIGNATURE_OR_SYSTEM =
            "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM";
    private static final String INTENT_STATUSBAR_VISIBLE_CHANGE =
            "com.android.systemui.statusbar.visible.change";
    private static final String EXTRA_VISIBLE = "visible";
    private static final String ISVISIBLE = "true";
    private static final int AUTO_ANSWER_WHEN_UNFOLD = 1;
    private static final String SETTING_AUTO_ANSWER_WHEN_UNFOLD = "open_phone_to_answer";
    private static final String SUPER_PRIVACY_MODE_ENABLED = "super_privacymode_enabled";
    private static final String DHF = "DHF";
    private static final String PAL = "PAL";
    private static final String PRODUCT_MODEL =
            SystemPropertiesApi.create().get("ro.product.model", "");

    private static final String KEY_TIPS_TEXT = "KEY_TIPS_TEXT";

    private static final String TAG = FoldScreenUtil.class.getSimpleName();

    private static final String FOLD_MANAGER_CLASS = Constants.FOLD_MANAGER_CLASS;

    /**
     * Fourteen days in milliseconds: 14 x 24 x 60 x 60 x 1000 = 1,209,600,000.
     */
    private static final Long TWO_WEEKS = 14 * 24 * 60 * 60 * 1000L;

    private static final String REQ_SHOW_TIPS_TO_FSM = "reqShowTipsToFsm";

    /**
     * Tip state is static and covers one call session; the show and hide paths set and clear it.
     */
    private static boolean sIsInwardFoldTipReminded = false;
    private static boolean sIsCollapsePhone;
    private static boolean sIsOpenPhoneTag;
    private static boolean sIsRegisteredSlidingDown = false;

    private static int getSubScreenShape() {
        return SystemPropertiesApi.create().getInt(HW_SUB_SCREEN_SHAPE, CIRCLE_SHAPE);
    }

    private static BroadcastReceiver sSlidingDownBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            Log.info(TAG, "Broadcast from Notification: " + action);
            if (INTENT_STATUSBAR_VISIBLE_CHANGE.equals(action)) {
                String isOpenned = IntentHelper.getStringExtra(intent, EXTRA_VISIBLE).orElse(null);
                // The tip is hidden when the status bar is pulled down, so the tip and the shade
                // do not overlap.
                if (ISVISIBLE.equals(isOpenned)) {
                    hideInwardFoldTip();
                }
            }
        }
    };

    private static final FoldScreenManagerApi.FoldFsmTipsRequestListener
            FOLD_FSM_TIPS_REQUEST_LISTENER =
            (requestCode, args) -> monitorFsmTipsRemoveBroadcast(args);

    /**
     * Constructor
     */
    private FoldScreenUtil() {

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * get fold phone the display mode
     *
     * @return int display mode
     */
    public static int getDisplayMode() {
        return FoldScreenManagerApi.create().getDisplayMode();
    }

    public static int getFoldDisplayMode(Context context) {
        if (context == null) {
            // -1 signals a missing context and differs from the MODE_OFF default of 0 returned
            // when the setting is absent.
            return -1;
        }
        return Settings.Secure.getInt(context.getContentResolver(), HW_FOLD_DISPLAY_MODE,
                MODE_OFF);
    }

    /**
     * Get the flag indicating whether the remind fold tip is displayed in the current call.
     *
     * @return true if the folding Tip is displayed
     */
    public static boolean getInwardFoldTipRemind() {
        return sIsInwardFoldTipReminded;
    }

    private static boolean getUsedFoldAnswerThreeTimes(Context context) {
        if (context == null) {
            return false;
        }
        // Once three or more calls have been answered by folding, the fold tip is no longer
        // offered.
        int foldTimes = SettingsValueApi.create().getFoldAnswerTimes(context, 0);
        return foldTimes >= THREE_TIMES;
    }

    /**
     * Determine whether the front camera is used when the device is fully unfolded.
     *
     * @return true means yes,false means no
     */
    public static boolean hasFrontCameraWhenUnfolded() {
        //TET,TAH and three fold screen products cannot use the front camera when they are unfolded.
        return !isTETDevice() && !isTAHDevice() && !isTripleFoldDevice();
    }

    /**
     * hide remind Tips when screen becomes flat
     */
    public static void hideInwardFoldTip() {
        Log.info(TAG, "hide inward flod tip");
        // A removal request is only sent while the screen is still unfolded; in other states only
        // the listener is dropped. The sliding-down receiver is released independently of the tip
        // flag so it is never left registered.
        if (IS_INWARD_FOLD_DEVICE && sIsInwardFoldTipReminded) {
            Bundle args = new Bundle();
            if (FoldScreenUtil.isUnfoldedState()) {
                args.putString(FoldScreenUtil.KEY_TIPS_STR_CAMERA_ID, CAMERA_FRONT_ID);
                reqShowTipsToFsm(FoldScreenUtil.REQ_REMOVE_TIPS, args);
            }
            unregisterFsmTipsRequestListener(FOLD_FSM_TIPS_REQUEST_LISTENER);
        }
        // The flag is cleared only here and set only in showInwardFoldTip, keeping receiver
        // registration and unregistration paired.
        if (sIsRegisteredSlidingDown) {
            unRegisterSlidingDown(InCallApp.getApplication().getAppContext());
            sIsRegisteredSlidingDown = false;
        }
    }

    /**
     * Check if calls are answered automatically after unfolding
     *
     * @param context Context
     * @return true if calls are answered automatically after unfolding
     */
    public static boolean isAutoAnswerAfterUnfold(Context context) {
        int autoAnswer =
                Settings.System.getInt(
                        context.getContentResolver(),
                        SETTING_AUTO_ANSWER_WHEN_UNFOLD,
                        AUTO_ANSWER_WHEN_UNFOLD);
        // When the setting is missing the default is 1, so auto answer on unfold is on unless the
        // user turned it off.
        return autoAnswer == AUTO_ANSWER_WHEN_UNFOLD;
    }

    /**
     * Is the current device a double screen device
     *
     * @return true is double screen device
     */
    public static boolean isDoubleDisplayFoldDevice() {
        String isFolding = SystemPropertiesApi.create().get(HW_FOLD_DISP_PROP);
        if (TextUtils.isEmpty(isFolding)) {
            return false;
        }
        String[] isFoldingSplit = isFolding.split(",");
        // The property is a comma-separated list; field 8 equal to 1 marks a double-display
        // device. Lists with eight or fewer fields, or a non-numeric field, read as not
        // double-display.
        if (isFoldingSplit.length > DOUBLE_SCREEN_INDEX) {
            int num = NumericUtils.toInt(isFoldingSplit[DOUBLE_SCREEN_INDEX], -1);
            return num == 1;
        }
        return false;
    }

    /**
     * Is the current state fully expanded
     *
     * @return Screen expansion state
     */
    public static boolean isExpandState() {
        return FoldScreenManagerApi.create().isExpandState();
    }

    /**
     * Is it a fold screen device
     *
     * @return Fold screen device
     */
    public static boolean isFoldScreenDevice() {
        String isFolding = SystemPropertiesApi.create().get(HW_FOLD_DISP_PROP);
        // Any non-empty value of the fold display property marks a fold screen device.
        return !isFolding.isEmpty();
    }

    /**
     * whether the current screen device is fully expanded
     *
     * @return true screen is fully expanded
     */
    public static boolean isFoldScreenExpand() {
        // For half-fold landscape and Palau devices, a half-folded device held in portrait also
        // counts as expanded.
        return (isLandHalfFoldDevice() || isPalauDevice()) && (isExpandState() || (isHalfFoldedState() && AppUtil.isCurrentPortraitMode()));
    }

    /**
     * Determine whether the fold screen device is in the Fold state.
     *
     * @return true if it is a fold screen device and is in the Fold state.
     */

    public static boolean isFoldedState() {
        return FoldScreenManagerApi.create().isFoldedState();
    }

    /**
     * Is the current screen in full expanded state
     *
     * @return The screen enters FULL_EXPANDED state after being unfolded.
     */
    public static boolean isFullExpandState() {
        // Full expand is a triple-fold state only; other devices always return false here.
        return isTripleFoldDevice() && FoldScreenManagerApi.create().isFullExpandState();
    }

    /**
     * Is the screen half folded while not in multi-window mode
     *
     * @return The screen is in the half folded state
     */
    public static boolean isHalfFoldedState() {
        // Multi-window mode is excluded because a half-folded split layout is not used inside a
        // small window.
        return (isDoubleDisplayFoldDevice() || isLandHalfFoldDevice())
                && FoldScreenManagerApi.create().isHalfFoldedState()
                && !UiUtils.isInMultiWindowMode(InCallPresenter.getInstance().getActivity());
    }

    /**
     * whether the screen is expanded after folded
     * @return after folding and stretching
     */
    public static boolean isIsCollapsePhone() {
        return sIsCollapsePhone;
    }

    /**
     * whether the device is Half fold landscape device
     *
     * @return true is Half fold landscape device
     */
    public static boolean isLandHalfFoldDevice() {
        if (!TextUtils.isEmpty(PRODUCT_MODEL)) {
            // Model names starting with ALT or containing Taro are half-fold landscape devices; an
            // empty model never matches.
            return PRODUCT_MODEL.startsWith(PRODUCT_ALT) || PRODUCT_MODEL.contains(PRODUCT_TARO);
        } else {
            return false;
        }
    }

    /**
     * whether the half fold landscape device is expanded in landscape orientation
     *
     * @return true is expanded in landscape orientation
     */
    public static boolean isLandScapeExpand() {
        return isLandHalfFoldDevice() && isExpandState() && !AppUtil.isCurrentPortraitMode();
    }

    /**
     * This method is used to determine whether the current screen is divided into a long-screen
     * small window in fold half-screen form or landscape form.
     *
     * @return True indicates that the current screen is divided into a long and narrow small window in landscape form.
     */
    public static boolean isLandscapeHalfFold() {
        boolean isPortrait = AppUtil.isCurrentPortraitMode();
        return FoldScreenUtil.isLandHalfFoldDevice() && FoldScreenUtil.isHalfFoldedState()
                && !isPortrait;
    }

    /**
     * Is the local window in full preview mode
     *
     * @return local window full preview mode
     */
    public static boolean isLocalWholePreviewState() {
        return isFoldScreenDevice() && !isDoubleDisplayFoldDevice() && !isFoldedState();
    }

    /**
     * On devices without a usable front camera in unfolded state, the front camera is the
     * sub-screen camera.
     * Remove the notch interface and gesture control when photographing with secondary camera.
     *
     * @param context Context
     * @return true means remove the notch interface and gesture control
     */
    public static boolean isNotchInvalidState(Context context) {
        // Triple-fold devices always count as using the sub-screen camera. The notch and gestures
        // are removed either when fully expanded in landscape or when that camera is in use while
        // unfolded.
        boolean isFront = isTripleFoldDevice() || !hasFrontCameraWhenUnfolded();
        boolean isLandscape = AppUtils.isLandscape(context);
        boolean isFullExpand = isFullExpandState();
        boolean isUnfolded = FoldScreenUtil.isUnfoldedState();
        // The && binds tighter than ||, so this reads as (full expand and landscape) or (front and
        // unfolded).
        return isFullExpand && isLandscape || (isFront && isUnfolded);
    }

    /**
     * Mark if it has been open this function once
     *
     * @return true/false
     */
    public static boolean isOpenPhoneTag() {
        return sIsOpenPhoneTag;
    }

    /**
     * Is it double screen device and outside screen is square fold device
     *
     * @return Determine whether it is double screen device and outside screen is square fold device
     */
    public static boolean isOutScreenSquareFoldDevice() {
        if (isDoubleDisplayFoldDevice()) {
            int subScreenShape = getSubScreenShape();
            return subScreenShape == SQUARE_SHAPE;
        }
        return false;
    }

    /**
     * Is the device name Palau shape
     *
     * @return Is the device name Palau shape
     */
    public static boolean isPalauDevice() {
        if (Build.MODEL == null) {
            return false;
        }
        return Build.MODEL.contains(DHF) || Build.MODEL.contains(PAL);
    }

    /**
     * Judging whether the setting of super privacy is on or not
     *
     * @param context Context
     * @return true is on
     */
    public static boolean isSuperPrivacyModeOn(Context context) {
        if (context == null) {
            return false;
        }
        int superPrivacyMode =
                Settings.Secure.getInt(
                        context.getContentResolver(), SUPER_PRIVACY_MODE_ENABLED, MODE_OFF);
        // Both fold protection and always protection count as on; any other value, including the
        // default 0, is off.
        return superPrivacyMode == FOLD_PROTECT_MODE || superPrivacyMode == ALWAYS_PROTECT_MODE;
    }

    /**
     * Does it support folding landscape form and small window mode
     *
     * @return Does it support folding landscape form and small window mode
     */
    public static boolean isSupportHalfFold() {
        return (isLandHalfFoldDevice() && !AppUtil.isCurrentPortraitMode()) || isDoubleDisplayFoldDevice();
    }

    /**
     * whether the device is Tahiti device
     *
     * @return true is Tahiti device
     */
    public static boolean isTAHDevice() {
        return !TextUtils.isEmpty(PRODUCT_MODEL) && PRODUCT_MODEL.startsWith(PRODUCT_TAH);
    }

    /**
     * whether the device is TET device
     *
     * @return true is TET device
     */
    public static boolean isTETDevice() {
        return !TextUtils.isEmpty(PRODUCT_MODEL) && PRODUCT_MODEL.startsWith(PRODUCT_TET);
    }

    /**
     * whether the device is triple fold device
     *
     * @return true is triple fold device
     */
    public static boolean isTripleFoldDevice() {
        return !TextUtils.isEmpty(PRODUCT_MODEL) && PRODUCT_MODEL.startsWith(PRODUCT_GRL);
    }

    /**
     * Is the fold screen device in expanded state
     *
     * @return Determine whether the fold screen device is in the expanded state.
     */
    public static boolean isUnfoldedState() {
        if (!FoldScreenUtil.isFoldScreenDevice()) {
            return false;
        }
        Point point = new Point();
        WindowManager windowManager =
                InCallApp.getContext().getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        // If no WindowManager is available the point stays 0x0, and 0f/0f yields NaN;
        // Math.round(NaN) is 0, so the value is 0 and the device reads as not unfolded.
        double value =
                (double) Math.round(
                        100 * ((float) point.x / (float) point.y)) / HEIGHT_WIDTH_RATIO_TAHITI_PRECISION;
        // Rounding to two decimals before the range check means a 1080x1440 screen gives 0.75,
        // which fails the strict lower bound and reads as not unfolded, while 0.76 to 1.32 passes.
        // Portrait or landscape both fall in range because the band is nearly symmetric around 1.
        return value > HEIGHT_WIDTH_MIN_RATIO_TAHITI
                && value < HEIGHT_WIDTH_MAX_RATIO_TAHITI;
    }

    private static boolean isUserClickedCloseThreeTimes(Context context) {
        if (context == null) {
            return false;
        }
        int clickTimes = SettingsValueApi.create().getUserClickCloseTimes(context, 0);
        return clickTimes >= THREE_TIMES;
    }

    private static boolean isWithinCycleTime(Context context) {
        if (context == null) {
            return false;
        }
        long firstTime = SettingsValueApi.create().getFirstStartInwardFoldScreenDialog(context,
                0L);
        // A stored time of 0 means the tip was never shown, so the window is treated as still
        // open. For example, shown 13 days ago gives true, and 15 days ago gives false.
        if (firstTime > 0) {
            return System.currentTimeMillis() - firstTime < TWO_WEEKS;
        }
        return true;
    }

    private static void monitorFsmTipsRemoveBroadcast(Bundle args) {
        if (args == null) {
            return;
        }
        FoldScreenManagerApi foldScreenManagerApi = FoldScreenManagerApi.create();
        int reason = BundleHelper.getInt(args, foldScreenManagerApi.getKeyTipsIntRemovedReason(),
                0);
        // Only a removal caused by the user closing the tip counts toward the three-close limit;
        // removals for other reasons leave the counter alone but keep the listener registered.
        if (reason == foldScreenManagerApi.getReasonRemoveTipsForUserClose()) {
            Context context = InCallApp.getApplication().getAppContext();
            if (context != null) {
                int clickTimes =
                        SettingsValueApi.create().getUserClickCloseTimes(context, 0);
                // The close count is read and then written back plus one, so concurrent removals
                // could count once; each close adds exactly one here.
                SettingsValueApi.create().saveUserClickCloseTimes(context, clickTimes + 1);
                Log.info(TAG, "user click time" + (clickTimes + 1));
            }
            // The listener is unregistered after a user close because the tip is gone and further
            // removal broadcasts for it are not expected.
            unregisterFsmTipsRequestListener(FOLD_FSM_TIPS_REQUEST_LISTENER);
        }
    }

    public static void registerFoldDisplayStateChangeListener(
            FoldScreenManagerApi.FoldDisplayModeListener listener) {
        // Listener calls to the fold manager are wrapped so that devices lacking the API
        // (NoSuchMethodError) only log an error. Unlike the display-mode variants, the
        // foldable-state methods do not catch generic Exception.
        try {
            Log.debug(TAG, "registerFoldDisplayStateChangeListener: ");
            FoldScreenManagerApi.create().registerFoldDisplayMode(listener);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "Register fold display state change listener error "
                    + "with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Not found such method.");
        } catch (Exception exception) {
            Log.error(TAG, "registerFoldDisplayStateChangeListener Exception");
        }
    }

    /**
     * Register listener to monitor the folding status
     *
     * @param listener listener
     * @param stateType Fold state type
     */
    public static void registerFoldableStateListener(FoldScreenManagerApi.FoldableStateListener listener, int stateType) {
        try {
            Log.debug(TAG, "Register fold state change listener: ");
            FoldScreenManagerApi.create().registerFoldableState(listener, stateType);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "Register fold state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Not found such method.");
        }
    }

    /**
     * register fold state request listener
     *
     * @param listener register fold state request
     * @param type type
     */
    public static void registerFsmTipsRequestListener(
            FoldScreenManagerApi.FoldFsmTipsRequestListener listener, int type) {
        try {
            Log.debug(TAG, "Register fsm tips request listener: ");
            FoldScreenManagerApi.create().registerFsmTipsRequestListener(listener, type);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "Register fsm tips request listener error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Not found such method.");
        } catch (Exception exception) {
            Log.error(TAG, "Register fsm tips request listener Exception");
        }
    }

    private static void registerSlidingDown(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_STATUSBAR_VISIBLE_CHANGE);
        // The receiver is limited to senders holding the signature-or-system permission, so other
        // apps cannot hide the tip with a forged broadcast.
        context.registerReceiver(
                sSlidingDownBroadcastReceiver,
                intentFilter,
                PERMMITION_HW_SIGNATURE_OR_SYSTEM,
                null);
    }

    /**
     * report the cover open event
     *
     * @param coverOpenEvent cover Open Event
     * @param isCoverOpen is cover Open or close
     */
    public static void reportEventCoverOpen(String coverOpenEvent, boolean isCoverOpen) {
        if (TextUtils.isEmpty(coverOpenEvent)) {
            Log.error(TAG, "reportEventCoverOpen coverOpenEvent isEmpty");
            return;
        }
        // Analytics reporting runs on the shared executor so the calling thread is not blocked.
        ThreadExecutor.getInstance().execute(
                () -> {
                    Log.info(TAG, "reportEventCoverOpen isCoverOpen:" + isCoverOpen
                            + ",coverOpenEvent:" + coverOpenEvent);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put(coverOpenEvent, String.valueOf(isCoverOpen));
                    HaHelper.onEventWithDeviceInfo(1, "90000001", map);
                });
    }

    public static void reportEventFoldStateChange() {
        ThreadExecutor.getInstance().execute(
                () -> {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    // The fold state is read on the worker thread at report time, not at the time
                    // of the call.
                    int foldState = FoldScreenManagerApi.create().getFoldableState();
                    Log.info(TAG, "reportEventFoldStateChange foldState:" + foldState);
                    map.put("foldDeviceFoldState", String.valueOf(foldState));
                    HaHelper.onEventWithDeviceInfo(0, "8086", map);
                    HaHelper.onEventWithDeviceInfo(1, "90000001", map);
                });
    }

    public static void reportEventFoldStateOnActive() {
        ThreadExecutor.getInstance().execute(
                () -> {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    int foldState = FoldScreenManagerApi.create().getFoldableState();
                    Log.info(TAG, "reportEventFoldStateOnActive foldState:" + foldState);
                    map.put("foldStateOnActive", String.valueOf(foldState));
                    HaHelper.onEventWithDeviceInfo(0, "8086", map);
                    HaHelper.onEventWithDeviceInfo(1, "90000001", map);
                });
    }

    /**
     * report event video is clip
     *
     * @param isClipSurface isClip surface
     */
    public static void reportEventSurfaceClip(boolean isClipSurface) {
        ThreadExecutor.getInstance().execute(
                () -> {
                    Log.info(TAG, "reportEventSurfaceClip isClipSurface:" + isClipSurface);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("isRemoteSurfaceClipped", String.valueOf(isClipSurface));
                    HaHelper.onEventWithDeviceInfo(0, "8065", map);
                    HaHelper.onEventWithDeviceInfo(1, "90000001", map);
                });
    }

    /**
     * send request to fold fsm tips
     *
     * @param reqCode reqCode
     * @param tipsArgs tipsArgs
     */
    public static void reqShowTipsToFsm(int reqCode, Bundle tipsArgs) {
        Log.debug(TAG, "req show tips to fsm " + reqCode);
        Class<?> folderClass;
        try {
            // The fold manager is reached by reflection, so a device without that class or method
            // only logs the error and shows no tip instead of failing. The method is invoked as
            // static, with the class as the receiver.
            folderClass = Class.forName(FOLD_MANAGER_CLASS);
            Method method =
                    folderClass.getDeclaredMethod(
                            REQ_SHOW_TIPS_TO_FSM, int.class, Bundle.class);
            if (method != null) {
                method.invoke(folderClass, reqCode, tipsArgs);
            }
        } catch (ClassNotFoundException
                | InvocationTargetException
                | IllegalAccessException
                | NoSuchMethodException exception) {
            // Only the cause is logged, which is null for the lookup exceptions and carries the
            // real error for InvocationTargetException.
            Log.error(TAG, "exception when invoke." + exception.getCause());
        }
    }

    /**
     * Set fold phone the Display mode
     *
     * @param displayMode setting display mode
     */
    public static void setDisplayMode(int displayMode) {
        try {
            FoldScreenManagerApi.create().setDisplayMode(displayMode);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "setDisplayMode error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Error. Not found such method. ");
        } catch (Exception exception) {
            Log.error(TAG, "setDisplayMode Exception");
        }
    }

    /**
     * Set the flag indicating that the remind fold tip is displayed in the current call.
     *
     * @param isRemind whether to display the fold tip.
     */
    public static void setInwardFoldTipRemind(boolean isRemind) {
        sIsInwardFoldTipReminded = isRemind;
    }

    /**
     * Mark whether the screen is expanded after folded
     *
     * @param isCollapsePhone whether the screen is expanded after folded
     */
    public static void setIsCollapsePhone(boolean isCollapsePhone) {
        sIsCollapsePhone = isCollapsePhone;
    }

    /**
     * Mark if it has been open this function once
     *
     * @param isOpenPhoneTag true/false
     */
    public static void setOpenPhoneTag(boolean isOpenPhoneTag) {
        sIsOpenPhoneTag = isOpenPhoneTag;
    }

    public static void setUsedFoldAnswerTimes(Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "setUsedFoldAnswerTimes");
        int foldTimes = SettingsValueApi.create().getFoldAnswerTimes(context, 0);
        SettingsValueApi.create().saveFoldAnswerTimes(context, foldTimes + 1);
    }

    private static boolean shouldReqShowTipsToFsm(Context context) {
        // All conditions must hold to show the tip: inward fold device, unfolded now, not yet
        // shown in this call, within two weeks of the first showing, fewer than three fold
        // answers, fewer than three user closes, and at most one call. The cheap static checks
        // come first so the settings reads are skipped when they already fail.
        return IS_INWARD_FOLD_DEVICE && isUnfoldedState() && !sIsInwardFoldTipReminded
                && isWithinCycleTime(context) && !getUsedFoldAnswerThreeTimes(context)
                && !isUserClickedCloseThreeTimes(context)
                && CallList.getInstance().getCallCount() <= 1;
    }

    /**
     * Show the inward folding screen prompts.
     */
    public static void showInwardFoldTip() {
        Context context = InCallApp.getApplication().getAppContext();
        if (context == null) {
            return;
        }
        if (shouldReqShowTipsToFsm(context)) {
            Log.info(TAG, "show inward flod tip");
            Bundle bundle = new Bundle();
            bundle.putInt(FoldScreenUtil.KEY_TIPS_INT_VIEW_TYPE, FoldScreenUtil.TIPS_TYPE_DIALOG_FOLD);
            bundle.putString(FoldScreenUtil.KEY_TIPS_STR_CAMERA_ID, FoldScreenUtil.CAMERA_FRONT_ID);
            bundle.putString(FoldScreenUtil.KEY_TIPS_TEXT, context.getString(
                    R.string.call_fold_remind_content1_text) + System.lineSeparator()
                    + context.getString(R.string.call_fold_remind_content2_text));
            FoldScreenUtil.reqShowTipsToFsm(FoldScreenUtil.REQ_SHOW_TIPS, bundle);
            // The flag is set right after the request so that a repeated call in the same call
            // session does not request the tip again, and so that hideInwardFoldTip knows a
            // removal is needed.
            sIsInwardFoldTipReminded = true;
            FoldScreenUtil.registerFsmTipsRequestListener(
                    FOLD_FSM_TIPS_REQUEST_LISTENER, REQ_BROADCAST_TIPS_REMOVED);
            // The first display time is stored only once; later showings keep the original start
            // so the two-week window in isWithinCycleTime counts from the very first tip.
            long firstStartTime = SettingsValueApi.create() .getFirstStartInwardFoldScreenDialog(
                    context, 0L);
            if (firstStartTime == 0) {
                SettingsValueApi.create().saveFirstStartInwardFoldScreenDialog(context,
                        System.currentTimeMillis());
            }
            // The guard flag keeps the receiver from being registered twice, which would make the
            // later single unregister leave one registration behind.
            if (!sIsRegisteredSlidingDown) {
                registerSlidingDown(context);
                sIsRegisteredSlidingDown = true;
            }
        }
    }

    public static void unRegisterFoldDisplayStateChangeListener(
            FoldScreenManagerApi.FoldDisplayModeListener listener) {
        try {
            FoldScreenManagerApi.create().unregisterFoldDisplayMode(listener);
        } catch (IllegalArgumentException exception) {
            Log.error(
                    TAG, "Unregister fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Error. Not found such method. ");
        } catch (Exception exception) {
            Log.error(TAG, "unRegisterFoldDisplayStateChangeListener Exception");
        }
    }

    private static void unRegisterSlidingDown(Context context) {
        if (context == null) {
            return;
        }
        // This is only called after a matching registration, guarded by sIsRegisteredSlidingDown;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        context.unregisterReceiver(sSlidingDownBroadcastReceiver);
    }

    /**
     * unregister the fold state change
     *
     * @param listener listener
     */
    public static void unregisterFoldableStateListener(FoldScreenManagerApi.FoldableStateListener listener) {
        try {
            FoldScreenManagerApi.create().unregisterFoldableState(listener);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "Unregister fold state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Error. Not found such method.");
        }
    }

    /**
     * unregister the fold state request listener
     *
     * @param listener listener
     */
    public static void unregisterFsmTipsRequestListener(
            FoldScreenManagerApi.FoldFsmTipsRequestListener listener) {
        try {
            FoldScreenManagerApi.create().unregisterFsmTipsRequestListener(listener);
        } catch (IllegalArgumentException exception) {
            Log.error(TAG, "Unregister fsm tips request listener error with IllegalArgumentException");
        } catch (NoSuchMethodError exception) {
            Log.error(TAG, "Error. Not found such method. ");
        } catch (Exception exception) {
            Log.error(TAG, "Unregister fsm tips request listener Exception");
        }
    }
}
