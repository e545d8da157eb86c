/*
 * Answers layout questions about the current window and device (fold state, tablet, window mode,
 * orientation) and uses the answers to decide whether the main menu shows a two-pane split, where
 * the split line lies, and how pane weights and top margins are set. Device facts come from system
 * properties, read once in the static block or on each call, and from the vendor fold-screen and
 * activity-manager APIs. isNeedSplitScreen is the central check: getSplitScreenRatio and both
 * isSupportSplit methods build on it, and every call updates its shared logging state. The refresh
 * methods must run before their matching isUiModeChange and isPhonePermissionChange getters, which
 * only report the flag the last refresh set.
 */
package com.huawei.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.Optional;

import kotlin.NotImplementedError;

/**
 * 形态适配工具类
 */
public class DisplayShareUtils {
    /**
     *  The constant HW_MULTI_WINDOWING_MODE_PRIMARY.
     */
    private static final int HW_MULTI_WINDOWING_MODE_PRIMARY = 100;

    /**
     * The constant HW_MULTI_WINDOWING_MODE_SECONDARY.
     */
    private static final int HW_MULTI_WINDOWING_MODE_SECONDARY = 101;

    /**
     * The constant HW_WINDOWING_MODE_FREEDOM.
     */
    private static final int HW_WINDOWING_MODE_FREEDOM = 102;

    /**
     * The constant HW_PRODUCTIVE_PC_WINDOWING_MODE_FREEFORM.
     */
    private static final int HW_PRODUCTIVE_PC_WINDOWING_MODE_FREEFORM = 109;

    /**
     * The type of milli seconds in
     * 5 minutes(60*5*1000).
     */
    private static final long LOG_PRINT_INTERVAL = 300000;

    /**
     * The Split point ratio.
     */
    private static final float TAB_SCREEN_SPLIT_RADIO = 0.4f;

    /**
     * The type of Split point ratio (half).
     */
    private static final float SPIT_SCREEN_RATIO_HALF = 0.5f;

    /**
     * The type of Split point ratio whole.
     */
    private static final float SPIT_SCREEN_RATIO_WHOLE = 1.0f;

    /**
     * Pane ratio that getSplitScreenRatio returns for a tablet or fully expanded triple fold in
     * landscape.
     */
    private static final float SPIT_SCREEN_RATIO_THREE_OUT_OF_FIVE = 0.6f;

    /**
     * Returned by getCurrentUiMode when no configuration is available. It is also the initial
     * lastUiMode, so the first refresh that sees a real configuration always reports a change.
     */
    private static final int INVALID_UIMODE_VALUE = -1;

    /**
     * Left and right layout weights for tablets and fully expanded triple folds. The 4:6 split
     * gives the left pane 40% of the spare width, which matches the TAB_SCREEN_SPLIT_RADIO line
     * used for touch hit-testing.
     */
    private static final int LEFT_WEIGHT_PAD_SPLIT_SCREEN = 4;

    private static final int RIGHT_WEIGHT_PAD_SPLIT_SCREEN = 6;

    private static final String TAG = "DisplayShareUtils";

    private static final boolean IS_TABLET;

    /**
     * Zero-based position of the field in the comma-separated fold display property; a value of 1
     * there marks a double-display device.
     */
    private static final int DOUBLE_SCREEN_INDEX = 8;

    private static final String PRODUCT_GRL = "GRL";

    private static final String MAIN_MENU_ACTIVITY = "com.huawei.meetime.MainMenuActivity";

    /**
     * Read once at class load; it is empty when the property is unset.
     */
    private static final String PRODUCT_MODEL;

    private static final String HW_FOLD_DISP_PROP = "ro.config.hw_fold_disp";

    /**
     * Uptime of the last log that the throttle allowed; the initial 0 lets the first throttled
     * check log.
     */
    private static long lastPrintSplitTime = 0L;

    /**
     * Last result of isNeedSplitScreen, shared by all callers. It starts true, and any change in
     * its value forces a log line regardless of throttling.
     */
    private static boolean isNeedSplitGlobal = true;

    /**
     * Holds the uiMode seen by the previous refreshUiModeChange, so the next refresh can compare
     * against it.
     */
    private static int lastUiMode = INVALID_UIMODE_VALUE;

    /**
     * Set by each refreshUiModeChange to whether that refresh saw a different uiMode.
     */
    private static boolean isUiModeChange = false;

    /**
     * Permission grant seen by the previous refreshPhonePermissionChange. It starts false, so the
     * first refresh reports a change only if the permission is granted.
     */
    private static boolean havePhonePermission = false;

    private static boolean isPhonePermissionChange = false;

    static {
        // Both properties are read once when the class loads, so later changes are not seen by
        // this process; the tablet check ignores case.
        IS_TABLET = "tablet".equalsIgnoreCase(SystemPropertiesApi.create().get("ro.build.characteristics", ""));
        PRODUCT_MODEL = SystemPropertiesApi.create().get("ro.product.model", "");
    }

    /**
     * 顶部标题条要适配状态栏高度
     *
     * @param view 上边的控件
     * @param context 上下文
     */
    public static void updateTopBarTopMargin(View view, Context context) {
        if (view == null || context == null) {
            return;
        }

        // 获取状态栏高度
        int statusBarHeight = AppUtils.getStatusBarHeight(context);

        // In a freedom window the status-bar offset is dropped, so the margin becomes 0.
        if (isFreedomWindowMode(context)) {
            statusBarHeight = 0;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Views whose layout params are not margin params are left unchanged. setLayoutParams is
        // called again so that the new margin takes effect in layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // 获取该视图的MarginLayoutParams对象
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.topMargin = statusBarHeight;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * 顶部标题条要适配状态栏高度
     *
     * @param view 上边的控件
     * @param context 上下文
     * @param extraMargin 额外的间距
     */
    public static void updateTopBarTopMargin(View view, Context context, int extraMargin) {
        if (view == null || context == null) {
            return;
        }

        // 获取状态栏高度
        int statusBarHeight = AppUtils.getStatusBarHeight(context);

        if (isFreedomWindowMode(context)) {
            statusBarHeight = 0;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // 获取该视图的MarginLayoutParams对象
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Example: a status bar of 80 px and extraMargin 16 give 96; in a freedom window the
            // same call gives 16.
            marginParams.topMargin = statusBarHeight + extraMargin;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * 当前默认分屏比例方法
     *
     * @param context 上下文
     * @return 分屏比例
     */
    public static float getSplitScreenRatio(Context context) {
        // Stays 1.0 unless the main menu is split. In that case the ratio is 0.6 for a tablet or
        // fully expanded triple fold in landscape, and 0.5 for every other split case. The
        // isSupportSplitInMainMenu call also runs isNeedSplitScreen and updates its logging state.
        float ratio = SPIT_SCREEN_RATIO_WHOLE;

        // 便携分屏模式情况
        if (isSupportSplitInMainMenu(context) && isPhoneOrHonorTable()) {
            if (isTablet() || isFullExpandState()) {
                ratio = isLandscape(context) ? SPIT_SCREEN_RATIO_THREE_OUT_OF_FIVE : SPIT_SCREEN_RATIO_HALF;
            } else {
                ratio = SPIT_SCREEN_RATIO_HALF;
            }
        }

        return ratio;
    }

    /**
     * 获取当前是否是默认分屏模式。
     *
     * @param context 上下文
     * @return default split mode
     */
    public static boolean ifSplitSettingOpen(Context context) {
        return SystemPropertiesApi.create().ifSplitSettingOpen(context);
    }

    private static boolean isFoldScreenDevice() {
        final String hwDisp = SystemPropertiesApi.create().get(HW_FOLD_DISP_PROP);

        // Any non-empty fold display property marks the device as foldable.
        return !hwDisp.isEmpty();
    }

    private static boolean isDoubleDisplayFoldDevice() {
        final String hwDisp = SystemPropertiesApi.create().get(HW_FOLD_DISP_PROP);

        if (TextUtils.isEmpty(hwDisp)) {
            return false;
        }

        // Needs at least nine fields, with the ninth parsing to 1; toInt is given -1 as its
        // fallback. Example: "a,b,c,d,e,f,g,h,1" gives true, while a value with eight fields gives
        // false.
        final String[] values = hwDisp.split(",");
        return ((values.length > DOUBLE_SCREEN_INDEX) && (NumericUtils.toInt(values[DOUBLE_SCREEN_INDEX], -1) == 1));
    }

    /**
     * 获取当前是否屏幕折叠状态
     *
     * @return true：折叠；false：展开
     */
    public static boolean isFoldedState() {
        // The device also counts as folded when the current display mode equals the main-display
        // mode, even if isFoldedState returns false. Each create() call fetches the API object
        // again.
        return FoldScreenManagerApi.create().isFoldedState()
            || (FoldScreenManagerApi.create().getDisplayMode() == FoldScreenManagerApi.create()
            .getDisplayModeMain());
    }

    /**
     * 是否是freedom窗口模式
     *
     * @param context 上下文
     * @return True 当前窗口是freedom模式
     */
    public static boolean isFreedomWindowMode(Context context) {
        // Non-Activity contexts are passed on as null, which leaves the decision to
        // isActivityActive.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (!ActivityHelper.isActivityActive(activity)) {
            return false;
        }
        try {
            // The vendor call may throw Kotlin's NotImplementedError. In that case the error is
            // logged and the window is treated as not in freedom mode.
            int winMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
            return winMode == HW_WINDOWING_MODE_FREEDOM;
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "NotImplementedError");
            return false;
        }
    }

    /**
     * isFullExpandState 是否折叠态屏幕完全展开
     *
     * @return full expand state
     */
    public static boolean isFullExpandState() {
        return isTripleFoldDevice() && FoldScreenManagerApi.create().isFullExpandState();
    }

    /**
     * 是否是MultiWindowMode窗口模式
     *
     * @param context 上下文
     * @return 当前窗口是否是MultiWindowMode
     */
    public static boolean isInMultiWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // The platform multi-window flag is checked first. Only after it passes is the vendor
        // window mode read, and that mode must equal the primary or secondary multi-window
        // constant.
        if (!activity.isInMultiWindowMode()) {
            return false;
        }

        int winMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return winMode == HW_MULTI_WINDOWING_MODE_PRIMARY
                || winMode == HW_MULTI_WINDOWING_MODE_SECONDARY;
    }

    /**
     * 是否是桌面模式下的自由窗口模式。
     *
     * @param context 上下文
     * @return True 是 false 不是
     */
    public static boolean isInProdDesktopFreeDomWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (!activity.isInMultiWindowMode()) {
            return false;
        }

        // Desktop freeform mode is reported only inside platform multi-window, and each positive
        // result is logged.
        boolean inFreeDomWindow = ActivityManagerApi.create().getCurrentWindowMode(activity) ==
                HW_PRODUCTIVE_PC_WINDOWING_MODE_FREEFORM;
        if (inFreeDomWindow) {
            LogUtils.info(TAG, "isInProdDesktopFreeDomWindowMode InFreeDomWindow. ");
        }
        return inFreeDomWindow;
    }

    /**
     * isLandsFullExpandState 是否折叠态屏幕全展开并且为横屏的状态
     *
     * @param context 上下文
     * @return boolean boolean
     */
    public static boolean isLandsFullExpandState(Context context) {
        return isFullExpandState() && isLandscape(context);
    }

    /**
     * isLandscape 是否是横屏
     *
     * @param context 上下文
     * @return boolean boolean
     */
    public static boolean isLandscape(Context context) {
        // A null context, resources or configuration gives false instead of throwing.
        return context != null && context.getResources() != null &&
                context.getResources().getConfiguration() != null &&
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否是mainmenu
     *
     * @param context 上下文
     * @return 是否是mainmenu
     */
    public static boolean isMainMenu(Context context) {
        // Matches on the activity's toString text, which by default starts with the fully
        // qualified class name; an activity class with another name does not match.
        return (context instanceof Activity) && ((Activity) context).toString().contains(MAIN_MENU_ACTIVITY);
    }

    /**
     * MainMenu 是否在前台
     *
     * @param context 上下文
     * @return mainmenu是否在前台
     */
    public static boolean isMainMenuInFront(Context context) {
        Optional<String> topActivityName = ActivityHelper.getComponentName(context);
        // An empty Optional becomes an empty string, so the result is false.
        String contentString = topActivityName.isPresent() ? topActivityName.get() : "";
        return contentString.contains(MAIN_MENU_ACTIVITY);
    }

    /**
     * isMulTiWindowsOrFreeDomWindow 是否是多任务或者自由窗口
     *
     * @param context 上下文
     * @return boolean boolean
     */
    public static boolean isMulTiWindowsOrFreeDomWindow(Context context) {
        return isFreedomWindowMode(context) || isInMultiWindowMode(context);
    }

    /**
     * 是否需要分屏
     *
     * @param context 上下文
     * @return 是否需要分屏
     */
    public static boolean isNeedSplitScreen(Context context) {
        boolean isNeedSplit;
        if (context == null || context.getContentResolver() == null) {
            LogUtils.e(TAG, "isNeedSplitScreen, context is null.");
            return false;
        }
        boolean isSplitSettingOpen = ifSplitSettingOpen(context);
        // Tablets ignore the split setting; on other devices a closed setting ends the check with
        // false. The log is written when the previous result was true, or else when the throttle
        // allows it. Because of short-circuiting, the throttle clock only advances in the second
        // case.
        if (!isSplitSettingOpen && !isTablet()) {
            if (isNeedSplitGlobal || !isSplitLogFrequent()) {
                LogUtils.info(TAG, " Split setting closed. ");
            }
            isNeedSplitGlobal = false;
            return false;
        }

        // 进入了自由窗口模式 / 进入了多任务窗口 / 进入了车机，不分屏
        boolean isMultiOrFreedomWindow = isMulTiWindowsOrFreeDomWindow(context);
        boolean isInHiCarScreen = HiCarUtils.isInHiCarScreen(context);
        if (isMultiOrFreedomWindow || isInHiCarScreen) {
            return false;
        }

        // Examples: an unfolded fold that is not a triple fold splits in both orientations. A
        // fully expanded triple fold splits only in landscape, and so does a tablet. A folded or
        // double-display device that is not a tablet never splits.
        boolean isUnfoldState = isUnfoldedState();
        boolean isLandscape = isLandscape(context);
        boolean isFullExpandState = isFullExpandState();
        // 展开态 或者 平板 需要分屏
        isNeedSplit = (isUnfoldState && (!isFullExpandState || isLandscape)) || (isTablet() && isLandscape);

        // Logs when the result flips. Otherwise it logs at most once every five minutes through
        // isSplitLogFrequent, which resets its clock whenever it allows a log.
        if (isNeedSplitGlobal != isNeedSplit || !isSplitLogFrequent()) {
            LogUtils.info(TAG,
                " ifSplitSettingOpen: " + isSplitSettingOpen
                    + " unfoldedState: " + isUnfoldState
                    + " isLandscape: " + isLandscape
                    + " isNeedSplit: " + isNeedSplit);
        }
        // Stored so the next call can detect a flip in the result.
        isNeedSplitGlobal = isNeedSplit;
        return isNeedSplit;
    }

    /**
     * 非荣耀设备，或荣耀平板
     *
     * @return boolean boolean
     */
    public static boolean isPhoneOrHonorTable() {
        // True whenever CompileType.isHonor() is false; when it is true, only tablets qualify.
        return !CompileType.isHonor() || (CompileType.isHonor() && isTablet());
    }

    /**
     * isPhonePermissionChange 获取 电话权限是否变化
     *
     * @return boolean boolean
     */
    public static boolean isPhonePermissionChange() {
        return isPhonePermissionChange;
    }

    /**
     * isScreenRightFragment 触摸点是否落在右侧分屏区域
     *
     * @param context 上下文
     * @param event 触屏事件对象
     * @return boolean 触摸点是否落在右侧分屏区域
     */
    public static boolean isScreenRightFragment(Context context, MotionEvent event) {
        if (context == null) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float tabScreenSplitRadio = SPIT_SCREEN_RATIO_HALF;
        if (DisplayShareUtils.isTablet() || isFullExpandState()) {
            tabScreenSplitRadio = TAB_SCREEN_SPLIT_RADIO;
        }
        // The split line is at 40% of display width on tablets and fully expanded triple folds,
        // and 50% elsewhere; on a 1000 px wide tablet a touch at x = 401 is on the right. event
        // must not be null.
        return event.getX() > metrics.widthPixels * tabScreenSplitRadio;
    }

    /**
     * 是否需要分屏且MainMenu在前台
     *
     * @param context 上下文
     * @return 是否需要分屏且MainMenu在前台
     */
    public static boolean isSupportSplitAndInFront(Context context) {
        // Unlike isSupportSplitInMainMenu, this requires the main menu to be the reported top
        // component.
        return isNeedSplitScreen(context) && isMainMenuInFront(context);
    }

    /**
     * 是否需要分屏且处于MainMenu
     *
     * @param context 上下文
     * @return 是否支持Split且处于MainMenu
     */
    public static boolean isSupportSplitInMainMenu(Context context) {
        // isNeedSplitScreen always runs first, so its logging state updates even when the main
        // menu checks fail. The check also passes when the context itself is the main menu
        // activity, whatever component is reported on top.
        return isNeedSplitScreen(context) && (isMainMenuInFront(context) || isMainMenu(context));
    }

    /**
     * isTablet 是否是平板
     *
     * @return boolean boolean
     */
    public static boolean isTablet() {
        return IS_TABLET;
    }

    /**
     * isTripleFoldDevice 是否三折叠设备
     *
     * @return boolean boolean
     */
    public static boolean isTripleFoldDevice() {
        // The model read at class load must start with the GRL prefix.
        return !TextUtils.isEmpty(PRODUCT_MODEL) && PRODUCT_MODEL.startsWith(PRODUCT_GRL);
    }

    /**
     * 获取 日夜间模式是否变化
     *
     * @param context 上下文
     * @return boolean 日夜间模式是否变化
     */
    public static boolean isUiModeChange(Context context) {
        // Returns the flag from the last refreshUiModeChange call; the context argument is not
        // read.
        return isUiModeChange;
    }

    /**
     * isUnfoldedState 判断 当兼容双屏设备为副屏，认为不是展开态，双屏情况属于副屏的小视图，不适合作为页面的展开态
     *
     * @return boolean boolean
     */
    public static boolean isUnfoldedState() {
        // A fold device counts as unfolded only when it is not a double-display device and
        // isFoldedState is false, so double-display devices never report unfolded.
        return isFoldScreenDevice() && !isDoubleDisplayFoldDevice() && !isFoldedState();
    }

    /**
     * 刷新 电话权限是否变化
     *
     * @param context 上下文
     */
    public static void refreshPhonePermissionChange(Context context) {
        if (context == null) {
            return;
        }
        // 判断电话权限是否变化
        boolean havePermission = PackageManager.PERMISSION_GRANTED ==
                context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        if (havePermission != havePhonePermission) {
            isPhonePermissionChange = true;
            havePhonePermission = havePermission;
        } else {
            isPhonePermissionChange = false;
        }
    }

    /**
     * 刷新 日夜间模式是否变化
     *
     * @param context 上下文
     */
    public static void refreshUiModeChange(Context context) {
        // Example: after a switch to night mode, the next refresh sets the flag and the refresh
        // after it clears it again, so readers must check between refreshes. A change in any
        // uiMode bits counts, not only the night bits.
        int uiMode = getCurrentUiMode(context);
        // 判断日夜间模式是否变化
        if (uiMode != lastUiMode) {
            isUiModeChange = true;
            lastUiMode = uiMode;
        } else {
            isUiModeChange = false;
        }
    }

    /**
     * 更新分屏比例
     *
     * @param fragmentLeft 左fragment
     * @param fragmentRight 右Fragment
     */
    public static void setSplitScreenRatio(View fragmentLeft, View fragmentRight) {
        if (fragmentLeft == null || fragmentRight == null) {
            return;
        }
        // Phones and other folds get equal 1:1 weights, while tablets and fully expanded triple
        // folds get 4:6. With width 1 in a horizontal LinearLayout, each pane takes 1 px plus its
        // weighted share of the rest; a 1000 px row at 4:6 gives about 400 px and 600 px.
        if (!isTablet() && !isFullExpandState()) {
            LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                    1, ViewGroup.LayoutParams.MATCH_PARENT,
                    SPIT_SCREEN_RATIO_WHOLE);
            fragmentLeft.setLayoutParams(leftLayoutParams);
            LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                    1, ViewGroup.LayoutParams.MATCH_PARENT,
                    SPIT_SCREEN_RATIO_WHOLE);
            fragmentRight.setLayoutParams(rightLayoutParams);
        } else {
            LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                    1, ViewGroup.LayoutParams.MATCH_PARENT,
                    LEFT_WEIGHT_PAD_SPLIT_SCREEN);
            fragmentLeft.setLayoutParams(leftLayoutParams);
            LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                    1, ViewGroup.LayoutParams.MATCH_PARENT,
                    RIGHT_WEIGHT_PAD_SPLIT_SCREEN);
            fragmentRight.setLayoutParams(rightLayoutParams);
        }
    }

    /**
     * 获取当前日夜间模式
     *
     * @param context 上下文
     * @return 当前日夜间模式
     */
    public static int getCurrentUiMode(Context context) {
        // A missing context, resources or configuration yields INVALID_UIMODE_VALUE (-1), which
        // refreshUiModeChange compares like any other value.
        if (context == null) {
            return INVALID_UIMODE_VALUE;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return INVALID_UIMODE_VALUE;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return INVALID_UIMODE_VALUE;
        }
        return configuration.uiMode;
    }

    private static boolean isSplitLogFrequent() {
        // Uses uptime, so wall-clock changes do not shift the five-minute window. Example: with
        // the last log at 100000, a call at 350000 returns true and changes nothing, while a call
        // at 400000 stores 400000 and returns false.
        long curTime = SystemClock.uptimeMillis();
        if ((curTime - lastPrintSplitTime) < LOG_PRINT_INTERVAL) {
            return true;
        }
        lastPrintSplitTime = curTime;
        return false;
    }
}
