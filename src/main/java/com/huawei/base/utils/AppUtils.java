/*
 * Static helpers for an Android app covering screen geometry and orientation, system-setting
 * reads, locale checks, click debouncing and width-based ellipsizing of contact names that may
 * contain emoji. Ellipsizing starts in ellipsizeString, which scales the caller's width by a
 * density proportion and an adjusted font scale, then picks end or middle truncation. Those paths
 * walk the text one emoji-aware unit at a time through EmojiReader, measure each unit with a fresh
 * default TextPaint, and append "..." once the running width reaches the budget. Mutable static
 * state is shared across calls: lastClickTime (read and written under the class lock by
 * isFastClick), the cached navigation bar height, and the font scale stored by setsFontSizeScale
 * and read by ellipsizeString when isScale is false. Three nested classes carry values as event
 * objects.
 */
package com.huawei.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.provider.SettingsApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * AppUtils
 *
 */
public class AppUtils {
    /**
     * DEFAULT_VAL
     */
    private final static int DEFAULT_VAL = 0;
    /**
     * SETTING_VALUE_EXIST_NAVIGATIONBAR
     */
    public static final int SETTING_VALUE_EXIST_NAVIGATIONBAR = 0;
    /**
     * MULTI_WINDOW_DRAG_BAR_HEIGHT
     */
    private static final int MULTI_WINDOW_DRAG_BAR_HEIGHT = 0;
    /**
     * Log tag passed to LogUtils by most methods here.
     */
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Accepts one or more hex digits of either case; isLegalAccountId adds the exact-length check.
     */
    private static final String ACCOUNT_ID_REG_EX = "^[a-fA-F0-9]+$";
    private static final int ACCOUNT_ID_LENGTH = 64;
    /**
     * Fallback returned by getStatusBarHeight when no context is given.
     */
    private static final int STATUS_BAR_HEIGHT = 0;
    /**
     * The value 1 that counts as "on" for the gesture-navigation setting and for the fold-display
     * property field.
     */
    private static final int ENABLED = 1;
    private static final String SPACE = " ";
    private static final String OMIT_STRING = "...";
    private static final String TABLET_STR = "tablet";
    /**
     * getDenominator multiplies a matched font scale by one of these four factors; for example
     * scale 0.85 becomes 0.85 × 1.1 = 0.935.
     */
    private static final float SMALL_DENSITY_OFFSET = 1.1f;
    private static final float LARGE_DENSITY_OFFSET = 0.9f;
    private static final float LARGER_DENSITY_OFFSET = 0.85f;
    private static final float LARGEST_DENSITY_OFFSET = 0.8f;
    /**
     * Position, counted from zero, in the comma-separated fold display property. The property
     * needs at least nine fields before this entry is read.
     */
    private static final int DOUBLE_SCREEN_INDEX = 8;
    /**
     * Compared with the window's layoutInDisplayCutoutMode in needDoCutoutFit.
     */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;
    /**
     * DISPLAY_NOTCH_STATUS_DEFAULT
     */
    private static final int DISPLAY_NOTCH_STATUS_DEFAULT = 0;
    private static final int DISPLAY_NOTCH_STATUS_HIDE = 1;
    /**
     * Secure setting key read by getDisplayCutoutStatus; an absent entry or 0 makes that method
     * return true.
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * These strings are compared whole against ComponentName.toString() output, so they must keep
     * the exact "ComponentInfo{package/class}" form.
     */
    private static final String MEETIME_ACTIVITY = "ComponentInfo{com.huawei.meetime/com.huawei.hicontacts.MeetimeActivity}";
    private static final String MAIN_ACTIVITY = "ComponentInfo{com.huawei.meetime/com.huawei.meetime.MainMenuActivity}";
    private static final String SPLASH_ACTIVITY = "ComponentInfo{com.huawei.meetime/com.huawei.meetime.SplashActivity}";
    private static final String ENABLE_HICALL_ACTIVITY = "ComponentInfo{com.huawei.meetime/com.huawei.meetime.login.EnableHiCallActivity}";
    private static final String GRANT_PERMISSIONS_ACTIVITY = "ComponentInfo{com.android.permissioncontroller/com.android.permissioncontroller" +
        ".permission.ui.GrantPermissionsActivity}";
    private static final String MAIN_MENU_ACTIVITY_ALIAS = "ComponentInfo{com.huawei.meetime/com.huawei.meetime.MainMenuActivityAlias}";
    private static final String RECOMMENDATION_ACTIVITY = "ComponentInfo{com.huawei.meetime/IntelligentRecommendationActivity}";
    /**
     * Compared exactly and case-sensitively with Build.MODEL by isSmcPadProduct.
     */
    private static final ArrayList<String> SMC_PAD_PRODUCT_LIST = new ArrayList<>(Arrays.asList("XYAO-W00", "XYX-W00", "MRO-W00", "MXZ-W00",
        "MRO-W10", "MXZ-W10", "MRO-AL10", "MXZ-AL10"));

    /**
     * Measured once at class initialisation with a default TextPaint. End and middle truncation
     * subtract this from their width budget to reserve room for the ellipsis.
     */
    private final static int OMIT_STRING_WIDH = measureTextWidth(OMIT_STRING);
    /**
     * Values for the type argument of ellipsizeString; any other value returns the name unchanged.
     */
    public final static int ELLIPSIZE_END = 0;
    public final static int ELLIPSIZE_MIDDLE = 1;
    /**
     * Tolerance for the float equality tests in getDenominator.
     */
    private static final double MIN_CALC_NUMBER = 1e-7;
    /**
     * Reference density. getDenSityProportion returns 3 / density, so it is 1 on a density-3
     * screen and 1.5 on a density-2 screen.
     */
    private static final float DEFAULT_DENSITY = 3f;

    /**
     * The width-to-height ratio is rounded to two decimals with this factor. It counts as
     * near-square only when strictly between 0.75 and 1.33.
     */
    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;
    /**
     * Multiplier on the measured width of an emoji unit when measureEmojiWidth is called with flag
     * true.
     */
    private static final float EMOJI_IMG_SCALE = 1.3f;
    /**
     * Fixed width, truncated to 16, charged for each emoji-only element in ellipsizeSpecialPart
     * regardless of its content.
     */
    private static final float IMG_SCALE = 16f;
    /**
     * elapsedRealtime of the last accepted click; 0 means none has been accepted yet.
     */
    private static long lastClickTime;
    /**
     * Cached navigation bar height. It stays 0 until a lookup succeeds, so the lookup is retried
     * on every call with a context while it is 0.
     */
    private static int sNavigationBarHeight;

    /**
     * SETTING_KEY_NAVIGATIONBAR_STATUS
     */
    public static final String SETTING_KEY_NAVIGATIONBAR_STATUS = "navigationbar_is_min";
    /**
     * Secure setting key whose value 1 makes isGestureNav return true.
     */
    private static final String GESTURE_NAV_KEY = "secure_gesture_navigation";
    /**
     * 0 means no scale has been stored, and ellipsizeString then falls back to DensityUtils.
     */
    private static float sFontSizeScale = 0.0f;

    /**
     * Private constructor; the class is used only through its static members and nested classes.
     */
    private AppUtils() {
    }

    /**
     * checkAndUpdateScreenOrientation
     *
     * @param activity activity
     */
    public static void checkAndUpdateScreenOrientation(Activity activity) {
        LogUtils.info(TAG, "checkAndUpdateScreenOrientation: activity = " + activity);
        // An inactive activity is left untouched.
        if (ActivityHelper.isActivityActive(activity)) {
            int orientation = getSupportedScreenOrientation(activity);
            LogUtils.info(TAG, "checkAndUpdateScreenOrientation: orientation = " + orientation);
            LogUtils.info(TAG, "checkAndUpdateScreenOrientation: activity.orientation = " + activity.getRequestedOrientation());
            // Requests the orientation only when it differs, so a repeated call with an unchanged
            // result does nothing.
            if (activity.getRequestedOrientation() != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * adjustFontScale
     *
     * @param context context
     * @param configuration configuration
     * @param configFontScale configFontScale
     */
    public static void adjustFontScale(Context context, Configuration configuration, float configFontScale) {
        if (context == null || configuration == null) {
            return;
        }

        // Acts only as a cap: a current scale at or below the limit is kept and never raised. For
        // example, 1.45 with a cap of 1.15 becomes 1.15.
        if (configuration.fontScale <= configFontScale) {
            return;
        }

        configuration.fontScale = configFontScale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Object windowServiceObject = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowServiceObject instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowServiceObject;
            // The metrics are refreshed from the default display before scaledDensity is
            // overwritten. With density 3 and fontScale 1.15, scaledDensity becomes 3.45, and
            // updateConfiguration then applies both.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * getAccurateScreenHeight
     *
     * @param windowManager windowManager
     * @return int
     */
    public static int getAccurateScreenHeight(WindowManager windowManager) {
        if (windowManager == null) {
            LogUtils.error(TAG, "getAccurateScreenDpiHeight windowManager is null.");
            // 0 doubles as the failure value for a null manager and for every reflection error
            // below.
            return DEFAULT_VAL;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics is reached by reflection. It fills the full display height including
            // system decorations, unlike getMetrics on the same display.
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            return metrics.heightPixels;
        } catch (ClassNotFoundException exception) {
            LogUtils.error(TAG, "getAccurateScreenDpiHeight ClassNotFoundException happenned");
        } catch (NoSuchMethodException exception) {
            LogUtils.error(TAG, "getAccurateScreenDpiHeight NoSuchMethodException happenned");
        } catch (InvocationTargetException exception) {
            LogUtils.error(TAG, "getAccurateScreenDpiHeight InvocationTargetException happenned");
        } catch (IllegalAccessException exception) {
            LogUtils.error(TAG, "getAccurateScreenDpiHeight IllegalAccessException happenned");
        }
        return DEFAULT_VAL;
    }

    /**
     * Tells whether a click comes within the given interval of the last accepted click; a click
     * that is not too fast becomes the last accepted one.
     *
     * @param intervalMillis the shortest time between two accepted clicks, in milliseconds
     * @return true when the click is too fast and should be ignored
     */
    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        // 0 means no click has been accepted yet.
        if (lastClickTime != 0 && elapsed >= 0 && elapsed < intervalMillis) {
            return true;
        }
        // Rejected clicks do not move lastClickTime, so the window is measured from the last
        // accepted click. With an interval of 500 and an accepted click at 10000, a click at 10300
        // returns true and a click at 10600 is accepted.
        lastClickTime = now;
        return false;
    }

    /**
     * isLegalAccountId 检查账号id是否合法，账号id必须由64个16进制字符串数字组成
     *
     * @param accountId 账号ID
     * @return 检查结果
     */
    public static boolean isLegalAccountId(String accountId) {
        // isEmpty runs first, so null returns false without reaching length(). A 63-character hex
        // string fails on length, and a 64-character string with a 'g' fails the regex.
        return !TextUtils.isEmpty(accountId) && accountId.length() == ACCOUNT_ID_LENGTH && accountId.matches(ACCOUNT_ID_REG_EX);
    }

    /**
     * getStatusBarHeight
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return STATUS_BAR_HEIGHT;
        }
        int statusbar_height = 0;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the name is unknown. getDimensionPixelSize then throws
            // NotFoundException, which is caught, and the method returns 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusbar_height = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "status bar height dimen not find");
        }
        return statusbar_height;
    }

    /**
     * getNavigationHeight
     *
     * @param context context
     * @param isFold isFold
     * @return int
     */
    public static int getNavigationHeight(Context context, boolean isFold) {
        if (context == null) {
            // Without a context the cached value is returned as is, which is 0 if no lookup has
            // succeeded yet.
            return sNavigationBarHeight;
        }
        try {
            // The resource is looked up only while the cache is 0; after that every caller shares
            // the first value found.
            if (sNavigationBarHeight == 0) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                sNavigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "navigation bar height dimen not find");
        }
        // When folded and not split, one pixel less is returned; for example, a cached 126 gives
        // 125.
        if (isFold && !DisplayShareUtils.isNeedSplitScreen(context)) {
            return sNavigationBarHeight - 1;
        }
        return sNavigationBarHeight;
    }

    /**
     * getDisplayCutoutStatus
     *
     * @param context context
     * @return boolean
     */
    public static boolean getDisplayCutoutStatus(Context context) {
        // True only when the secure setting is absent or equals 0; any other stored value, or a
        // null context, gives false.
        return context != null
            && (DISPLAY_NOTCH_STATUS_DEFAULT
            == Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, DISPLAY_NOTCH_STATUS_DEFAULT));
    }

    /**
     * getMultiWindowDragBarHeight
     *
     * @param context context
     * @return int
     */
    public static int getMultiWindowDragBarHeight(Context context) {
        if (context == null) {
            return MULTI_WINDOW_DRAG_BAR_HEIGHT;
        }
        try {
            Resources resources = context.getResources();
            // The dimen is looked up in the package Constants.DEFAULT_PACKAGE_NAME rather than
            // "android". When it is missing, the NotFoundException is caught and 0 is returned.
            int id = resources.getIdentifier("hw_multiwindow_height_of_drag_bar", "dimen", Constants.DEFAULT_PACKAGE_NAME);
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "MultiWindowDragBar height dimen not find");
        }
        return MULTI_WINDOW_DRAG_BAR_HEIGHT;
    }

    /**
     * isGestureNav
     *
     * @param context context
     * @return boolean
     */
    public static boolean isGestureNav(Context context) {
        if (context == null) {
            return false;
        }
        // An absent setting defaults to 0, so only an explicit 1 counts as gesture navigation.
        return Settings.Secure.getInt(context.getContentResolver(), GESTURE_NAV_KEY, SETTING_VALUE_EXIST_NAVIGATIONBAR) == ENABLED;
    }

    /**
     * isHiddenNavBar
     *
     * @param context context
     * @return boolean
     */
    public static boolean isHiddenNavBar(Context context) {
        if (context == null) {
            return false;
        }
        // The key and the default come from SettingsApi, created once per use. The bar counts as
        // hidden only when the stored value differs from that default, so an absent setting gives
        // false.
        return Settings.Global.getInt(context.getContentResolver(), SettingsApi.create().getNavigationBarIsMin(),
            SettingsApi.create().getNavigationBarIsMinDefault()) != SettingsApi.create().getNavigationBarIsMinDefault();
    }

    /**
     * isNavigationBarExist
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNavigationBarExist(Context context) {
        // The navigation bar counts as present when the global setting is 0 or absent. The
        // application context's resolver is used, so any non-null context gives the same answer.
        return context != null && (SETTING_VALUE_EXIST_NAVIGATIONBAR == Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
            SETTING_KEY_NAVIGATIONBAR_STATUS, SETTING_VALUE_EXIST_NAVIGATIONBAR));
    }

    /**
     * 获取当前是否是全面屏且当前显示界面为凸出屏幕的状态，且将刘海遮挡
     *
     * @param decorView view
     * @param context context
     * @return 是否需要进行刘海适配
     */
    public static boolean needDoCutoutFit(View decorView, Context context) {
        int windowSystemUiVisibility = 0;
        // With no decor view the visibility flags stay 0, and only FLAG_TRANSLUCENT_STATUS can
        // then make the layout count as full screen.
        if (decorView != null) {
            windowSystemUiVisibility = decorView.getWindowSystemUiVisibility();
        }
        WindowManager.LayoutParams windowAttribute = null;
        // Unwraps the context to an Activity. A context that is not backed by an Activity leaves
        // the attributes null, and the method returns false.
        Activity activity = getActivityFromContext(context).orElse(null);
        if (activity != null) {
            windowAttribute = activity.getWindow().getAttributes();
        }
        if (windowAttribute != null) {
            boolean isLayoutFullScreen = (windowSystemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (windowSystemUiVisibility & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0;
            isLayoutFullScreen = isLayoutFullScreen
                || (windowSystemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0
                || (windowAttribute.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            // All three must hold: a full-screen-like layout, cutout mode equal to 1, and the
            // notch setting at its default 0.
            if (isLayoutFullScreen && (windowAttribute.layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS)
                && getDisplayCutoutStatus(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isDeviceUsingRtlLanguage
     *
     * @param context context
     * @return boolean
     */
    public static boolean isDeviceUsingRtlLanguage(Context context) {
        if (context != null) {
            String locale = context.getResources().getConfiguration().locale.getLanguage();
            // Only the language code is compared, so the region part of the locale is ignored.
            List<String> locales = Arrays.asList("ar", "fa", "iw", "ur", "ug");
            return locales.contains(locale);
        }
        return false;
    }

    /**
     * isDeviceUsingUrOrUgLanguage
     *
     * @param context context
     * @return boolean
     */
    public static boolean isDeviceUsingUrOrUgLanguage(Context context) {
        if (context != null && context.getResources() != null) {
            String locale = context.getResources().getConfiguration().locale.getLanguage();
            // A subset of the languages listed in isDeviceUsingRtlLanguage.
            List<String> locales = Arrays.asList("ur", "ug");
            return locales.contains(locale);
        }
        return false;
    }

    /**
     * isLandscape
     *
     * @param context context
     * @return boolean
     */
    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait, undefined and a null context all give
        // false.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * ellipsizeMiddleWithMultiLine
     *
     * @param editText editText
     * @param contentString contentString
     * @return string
     */
    public static String ellipsizeMiddleWithMultiLine(@NonNull EditText editText, String contentString) {
        if (editText == null || TextUtils.isEmpty(contentString)) {
            LogUtils.info("ellipsizeMiddleWithMultiLine: editText is null or contentString is empty");
            return "";
        }
        // Text containing any non-space emoji is returned unchanged; only emoji-free text is
        // truncated below, one char at a time.
        if (checkEmoji(contentString)) {
            LogUtils.info("ellipsizeMiddleWithMultiLine: there are some emoji char in contentString");
            return contentString;
        }
        Paint paint = editText.getPaint();
        if (paint == null) {
            LogUtils.info("ellipsizeMiddleWithMultiLine: get the paint failed");
            return contentString;
        }
        int ellipsisWidth = (int) paint.measureText(OMIT_STRING);
        // Usable width is the measured width minus both paddings minus the ellipsis. Before the
        // view has been measured this goes negative, the head and tail both end up empty, and the
        // result is just "...".
        int remainWidth = editText.getMeasuredWidth() - editText.getPaddingStart() - editText.getPaddingEnd();
        remainWidth = remainWidth - ellipsisWidth;
        int startWidth = 0;
        int endWidth = 0;
        if (paint.measureText(contentString) <= remainWidth) {
            LogUtils.info("ellipsizeMiddleWithMultiLine: content width is smaller than view width which we can use");
            return contentString;
        }
        // 获取一半的剩余宽度，作为当前宽度的最大值
        int midLength = remainWidth / 2;
        int contentStringLength = contentString.length();
        char[] charArray = contentString.toCharArray();
        int startIndex = 0;
        // The head loop adds char widths until the sum exceeds half the usable width. With usable
        // width 100 and 12-px chars, the sums are 12, 24, 36, 48, 60, so startIndex is 4 and the
        // head keeps 4 chars.
        for (int i = 0; i < contentStringLength; i++) {
            String charString = String.valueOf(charArray[i]);
            startWidth = (int) (startWidth + paint.measureText(charString));
            if (startWidth > midLength) {
                startIndex = i;
                break;
            }
        }
        String startString = contentString.subSequence(0, startIndex).toString();
        // The tail loop walks back from the last char but never reaches startIndex. In the same
        // example with 20 chars, the sum passes 50 at j = 15, so the tail keeps chars 16 to 19,
        // and the result is 4 chars + "..." + 4 chars.
        for (int j = contentStringLength - 1; j > startIndex; j--) {
            String charString = String.valueOf(charArray[j]);
            endWidth = (int) (endWidth + paint.measureText(charString));
            if (endWidth > midLength) {
                int endIndex = j + 1;
                String endString = contentString.subSequence(endIndex, contentStringLength).toString();
                return startString + OMIT_STRING + endString;
            }
        }
        // Reached when the tail never exceeds half width before meeting the head; the text is then
        // returned whole.
        return contentString;
    }

    /**
     * ellipsizeUserContactName
     *
     * @param userContactName userContactName
     * @param maxWidth maxWidth
     * @return string
     */
    public static String ellipsizeUserContactName(String userContactName, int maxWidth, Paint paint) {
        // Empty or null text, or a null paint, yields an empty string rather than the input.
        if (TextUtils.isEmpty(userContactName) || paint == null) {
            return "";
        }
        if (paint.measureText(userContactName) < maxWidth) {
            return userContactName;
        }
        // Only names containing emoji are ellipsized here; a plain name wider than maxWidth comes
        // back unchanged.
        if (!checkEmoji(userContactName)) {
            return userContactName;
        }
        // Each node is a span of the name (start index and length) that is treated as one unit, so
        // an emoji is never split.
        List<EmojiReader.Node> list = EmojiReader.INSTANCE.analyzeText(userContactName);
        int endIndex = list.size();
        int startWidth = 0;
        int endWidth = 0;
        int startIndex = 0;
        int ellipsisEndWidth = 0;
        // 获取一半的剩余宽度，作为当前宽度的最大值
        int halfWidth = maxWidth / 2;
        int ellipsisWidth = (int) paint.measureText(OMIT_STRING);
        for (EmojiReader.Node node : list) {
            if (node == null) {
                continue;
            }
            String str = userContactName.substring(node.getStartIndex(), node.getStartIndex() + node.getLength());
            startWidth = (int) (startWidth + paint.measureText(str));
            // The head stops at the first node whose sum exceeds half the width minus the
            // ellipsis. With maxWidth 200, ellipsis 15 and 20-px nodes, four nodes are kept (80),
            // ellipsisEndWidth is 95, and startIndex is 4.
            if (startWidth > halfWidth - ellipsisWidth) {
                startIndex = list.indexOf(node);
                break;
            }
            ellipsisEndWidth = startWidth + ellipsisWidth;
        }

        // The head is the text before node startIndex followed by "...".
        String startString = subStringText(userContactName, list, startIndex);
        for (int i = endIndex - 1; i > startIndex; i--) {
            EmojiReader.Node lastNode = list.get(i);
            if (lastNode == null) {
                continue;
            }
            String endString = userContactName.substring(lastNode.getStartIndex(), lastNode.getStartIndex() + lastNode.getLength());
            endWidth = (int) (endWidth + paint.measureText(endString));
            // The tail fills what the head and ellipsis leave. It keeps the nodes after i, which
            // is node i+1 onward, and nothing when i is the last node.
            if (endWidth > maxWidth - ellipsisEndWidth) {
                String leftStr = i + 1 < list.size() ? userContactName.substring(list.get(i + 1).getStartIndex()) : "";
                return startString + leftStr;
            }
            // Once the walk reaches the node right after the head's cut, the same
            // head-plus-nodes-after-i result is returned, so the loop never goes further back.
            if (i == startIndex + 1) {
                String nameEndStr = i + 1 < list.size() ? userContactName.substring(list.get(i + 1).getStartIndex()) : "";
                return startString + nameEndStr;
            }
            LogUtils.info(TAG, "ellipsizeUserContactName need not ellipsize");
        }
        // Reached only when the tail loop has no node to visit, for example when startIndex is
        // already the last node.
        return userContactName;
    }

    private static String subStringText(String userContactName, List<EmojiReader.Node> list, int startIndex) {
        // Returns the name whole, without an ellipsis, when the cut node is null or its start
        // index lies outside the string.
        if (list.get(startIndex) != null) {
            int segmentPoint = list.get(startIndex).getStartIndex();
            if (segmentPoint >= 0 && segmentPoint <= userContactName.length()) {
                String startString = userContactName.substring(0, segmentPoint);
                return startString + OMIT_STRING;
            }
        }
        return userContactName;
    }

    /**
     * access is Enable
     *
     * @param context context
     * @param touchExplorationEnabled boolean
     * @return boolean
     */
    public static final boolean isAccessibilityEnable(@NonNull Context context, boolean touchExplorationEnabled) {
        // Still checked despite @NonNull; a null context gives false.
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (service instanceof AccessibilityManager) {
            AccessibilityManager manager = (AccessibilityManager) service;
            // With touchExplorationEnabled true, both the accessibility service and touch
            // exploration must be on; otherwise enabled alone is enough. A service that is not an
            // AccessibilityManager gives false.
            if (touchExplorationEnabled) {
                return manager.isEnabled() && manager.isTouchExplorationEnabled();
            } else {
                return manager.isEnabled();
            }
        }
        return false;
    }

    /**
     * isBeiDouCheckLocationPermission
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isBeiDouCheckLocationPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Reads a boolean extra from the activity's launching intent, false when the extra is
        // absent.
        return IntentHelper.getBooleanExtra(activity.getIntent(), "bei_dou_location_privacy_check", false);
    }

    private static String ellipsizeSpecial(String userContactName, int maxWidth, BuiltInEmojiInfo info) {
        // Rebuilds the element list with the plain gaps filled in, then truncates. If there is no
        // first element, no resulting data, or no truncation, the original name is returned.
        BuiltInEmojiInfo emojiInfo = buildEmojiInfo(userContactName, info).orElse(null);
        if (emojiInfo != null) {
            if (emojiInfo.getAllEmojiData() == null) {
                return userContactName;
            }
            return ellipsizeSpecialPart(maxWidth, emojiInfo).orElse(userContactName);
        }
        return userContactName;
    }

    private static Optional<BuiltInEmojiInfo> buildEmojiInfo(String userContactName, BuiltInEmojiInfo info) {
        // Expects the elements in ascending, non-overlapping order; otherwise the substring calls
        // that fill the gaps throw.
        List<BuiltInEmojiInfo.EmojiElement> dataList = info.getAllEmojiData();
        BuiltInEmojiInfo.EmojiElement element0 = CollectionHelper.getValueFromList(dataList, 0).orElse(null);
        if (element0 == null) {
            return Optional.empty();
        }
        BuiltInEmojiInfo emojiInfo = new BuiltInEmojiInfo();
        int elementIndex = element0.getStartIndex();
        // Text before the first element is added as a plain element (flag false) ahead of it. An
        // element starting at 0 is added directly.
        if (elementIndex == 0) {
            emojiInfo.addEmojiElement(element0);
        } else if (!TextUtils.isEmpty(userContactName)) {
            String subString = userContactName.substring(0, elementIndex);
            emojiInfo.addEmojiElement(new BuiltInEmojiInfo.EmojiElement(0, elementIndex, subString, false));
            emojiInfo.addEmojiElement(element0);
        }

        return addEmojiElement(dataList, userContactName, emojiInfo);
    }

    private static Optional<BuiltInEmojiInfo> addEmojiElement(List<BuiltInEmojiInfo.EmojiElement> dataList, String userContactName,
        BuiltInEmojiInfo emojiInfo) {
        int size = dataList.size();

        // Each pass fills the gap between element i−1's end and element i's start. For a 10-char
        // name with elements [2,4) and [6,8), the result is plain [0,2), [2,4), plain [4,6),
        // [6,8), plain [8,10).
        for (int i = 1; i <= size - 1; i++) {
            BuiltInEmojiInfo.EmojiElement ele1 = CollectionHelper.getValueFromList(dataList, i).orElse(null);
            BuiltInEmojiInfo.EmojiElement ele2 = CollectionHelper.getValueFromList(dataList, i - 1).orElse(null);
            if (ele1 == null) {
                continue;
            }
            if (ele2 == null) {
                continue;
            }
            int startIndex = ele1.getStartIndex();
            int endIndex = ele1.getEndIndex();
            int startIndex2 = ele2.getEndIndex();
            if (startIndex2 == startIndex) {
                emojiInfo.addEmojiElement(ele1);
            } else if (!TextUtils.isEmpty(userContactName)) {
                String subString1 = userContactName.substring(startIndex2, startIndex);
                emojiInfo.addEmojiElement(new BuiltInEmojiInfo.EmojiElement(startIndex2, startIndex, subString1, false));
                emojiInfo.addEmojiElement(ele1);
            }
            // After the last element, any remaining text becomes a trailing plain element. It is
            // skipped when the last end index equals the length.
            if (i == size - 1 && !TextUtils.isEmpty(userContactName)) {
                if (endIndex == userContactName.length()) {
                    break;
                }
                String subString2 = userContactName.substring(endIndex);
                emojiInfo.addEmojiElement(new BuiltInEmojiInfo.EmojiElement(endIndex, userContactName.length(), subString2, false));
            }
        }
        return Optional.ofNullable(emojiInfo);
    }

    private static Optional<String> ellipsizeSpecialPart(int maxWidth, BuiltInEmojiInfo emojiInfo) {
        // Walks the rebuilt elements until the running width reaches maxWidth minus the ellipsis
        // width. It returns the text kept so far plus "..."; the element or unit that crossed the
        // limit is left out.
        List<BuiltInEmojiInfo.EmojiElement> dataList = emojiInfo.getAllEmojiData();
        String content = "";
        int wholeWidth = 0;
        for (int i = 0; i <= dataList.size() - 1; i++) {
            BuiltInEmojiInfo.EmojiElement c = CollectionHelper.getValueFromList(dataList, i).orElse(null);
            if (c == null) {
                break;
            }
            if (c.getEmojiOnly()) {
                // Each emoji-only element costs the fixed 16 whatever its content. With maxWidth
                // 60 and an ellipsis width of 12, two emoji fit (32), and the third reaches 48 and
                // triggers the ellipsis.
                wholeWidth = wholeWidth + measureEmojiWidth(c.getContent(), false);
                if (wholeWidth >= maxWidth - OMIT_STRING_WIDH) {
                    return Optional.ofNullable(content + OMIT_STRING);
                }
                content += c.getContent();
            } else {
                String temp = c.getContent();
                int length = EmojiReader.INSTANCE.getTextLength(temp);
                // Plain elements are walked one emoji-aware unit at a time, and each unit is
                // charged through getSubStringWidth.
                for (int j = 0; j < length; j++) {
                    String str = EmojiReader.INSTANCE.subSequence(temp, j, j + 1).toString();
                    wholeWidth = getSubStringWidth(wholeWidth, temp, str, j);
                    if (wholeWidth >= maxWidth - OMIT_STRING_WIDH) {
                        return Optional.ofNullable(content + OMIT_STRING);
                    }
                    content += str;
                }
            }
        }
        // An empty result means everything fitted, and ellipsizeSpecial then returns the original
        // name.
        return Optional.empty();
    }

    private static int measureEmojiWidth(String item, boolean flag) {
        TextPaint textPaint = new TextPaint();
        // With flag true the item is measured, an empty item counting as 1, then scaled by 1.3 and
        // truncated, so a 10-px emoji costs 13. With flag false the item is ignored and 16 is
        // returned.
        return flag
            ? Float.valueOf((TextUtils.isEmpty(item) ? 1 : textPaint.measureText(item)) * getEmojiImgScale()).intValue()
            : Float.valueOf(IMG_SCALE).intValue();
    }

    private static int getSubStringWidth(int wholeWidth, String contentString, String subString, int i) {
        // i indexes units in contentString. Emoji units are charged at the scaled emoji width,
        // except a single space, which is charged at plain text width.
        boolean result = EmojiReader.INSTANCE.isEmojiOfCharIndex(contentString, i);
        if (result) {
            if (" ".equals(subString)) {
                wholeWidth = wholeWidth + measureTextWidth(subString);
            } else {
                wholeWidth = wholeWidth + measureEmojiWidth(subString, true);
            }
        } else {
            wholeWidth = wholeWidth + measureTextWidth(subString);
        }
        return wholeWidth;
    }

    private static int measureTextWidth(String item) {
        TextPaint textPaint = new TextPaint();
        // Uses a fresh default TextPaint rather than any view's paint, so widths are in that
        // paint's units. Null or empty text counts as 1 after rounding.
        return Math.round(TextUtils.isEmpty(item) ? 1 : textPaint.measureText(item));
    }

    /**
     * 是否是SMC平板产品
     *
     * @return 设备型号是否在SMC平板产品列表中
     */
    public static boolean isSmcPadProduct() {
        String deviceType = Build.MODEL;
        if (TextUtils.isEmpty(deviceType)) {
            LogUtils.info(TAG, "isSmcPadProduct: deviceType is empty");
            return false;
        }
        // An exact, case-sensitive list lookup of the model string.
        boolean isSmcPadProduct = SMC_PAD_PRODUCT_LIST.contains(deviceType);
        LogUtils.info(TAG, "isSmcPadProduct: deviceType = " + deviceType + "isSmcPadProduct = " + isSmcPadProduct);
        return isSmcPadProduct;
    }

    public static float getEmojiImgScale() {
        return EMOJI_IMG_SCALE;
    }

    /**
     * ellipsizeString
     *
     * @param userContactName userContactName
     * @param maxWidth maxWidth
     * @param type 省略的位置
     * @param specialInfo 特殊多样化字符
     * @return 省略后的数据
     */
    public static String ellipsizeString(String userContactName, int maxWidth, int type, BuiltInEmojiInfo specialInfo) {
        // Passing isScale true means the stored sFontSizeScale is never consulted.
        return ellipsizeString(userContactName, maxWidth, type, specialInfo, true);
    }

    /**
     * ellipsizeString
     *
     * @param userContactName userContactName
     * @param maxWidth maxWidth
     * @param type type
     * @param specialInfo specialInfo
     * @return string
     */
    public static String ellipsizeString(String userContactName, int maxWidth, int type, BuiltInEmojiInfo specialInfo, boolean isScale) {
        // The name is measured once with the default paint and compared against the adjusted width
        // below.
        int originWidth = measureTextWidth(userContactName);
        float scale;
        // With isScale false, the stored scale is used, or DensityUtils if none is stored. A
        // resulting 0 from either source becomes 1 so the division below stays defined.
        if (isScale) {
            scale = DensityUtils.getFontSizeScale();
        } else {
            scale = sFontSizeScale;
            if (scale == 0) {
                scale = DensityUtils.getFontSizeScale();
            }
        }
        if (scale == 0) {
            scale = 1.0f;
        }
        // For example, maxWidth 300 with density 2 gives proportion 1.5, so 450. Scale 1.3 adjusts
        // to 1.105, and 450 / 1.105 truncates to 407.
        int width = (int) (maxWidth * getDenSityProportion() / getDenominator(scale));
        // Only a strictly smaller width skips truncation; equal width goes on to the switch.
        if (originWidth < width) {
            return userContactName;
        }
        switch (type) {
            case ELLIPSIZE_END:
                String endResult = ellipiseEnd(userContactName, width, specialInfo);
                // An empty result from either path falls through to return the original name.
                if (!TextUtils.isEmpty(endResult)) {
                    return endResult;
                }
                break;
            case ELLIPSIZE_MIDDLE:
                String middleResult = ellipiseMiddle(userContactName, width);
                if (!TextUtils.isEmpty(middleResult)) {
                    return middleResult;
                }
                break;
            default:
                break;
        }
        return userContactName;
    }

    private static float getDenominator(float scale) {
        // Four font scales get their denominator nudged: 0.85 gives 0.935, 1.15 gives 1.035, 1.3
        // gives 1.105 and 1.45 gives 1.16. Any other scale is used unchanged.
        if (Math.abs(scale - LARGER_DENSITY_OFFSET) < MIN_CALC_NUMBER) {
            scale *= SMALL_DENSITY_OFFSET;
        } else if (Math.abs(scale - 1.15f) < MIN_CALC_NUMBER) {
            scale *= LARGE_DENSITY_OFFSET;
        } else if (Math.abs(scale - 1.3f) < MIN_CALC_NUMBER) {
            scale *= LARGER_DENSITY_OFFSET;
        } else if (Math.abs(scale - 1.45f) < MIN_CALC_NUMBER) {
            scale *= LARGEST_DENSITY_OFFSET;
        } else {
            LogUtils.info(TAG, "default front size");
        }
        return scale;
    }

    private static String ellipiseEnd(String userContactName, int width, BuiltInEmojiInfo emojiInfo) {
        // Without element data, a name with no emoji is returned unchanged even if it is too wide;
        // names with emoji go to unit-by-unit end truncation.
        if (emojiInfo == null) {
            if (!checkEmoji(userContactName)) {
                return userContactName;
            }
            return elipiseNormal(userContactName, width);
        }
        return ellipsizeSpecial(userContactName, width, emojiInfo);
    }

    private static String elipiseNormal(String userContactName, int width) {
        int length = EmojiReader.INSTANCE.getTextLength(userContactName);
        String content = "";
        int wholeWidth = 0;
        // Stops at the first unit where the running width reaches width minus the ellipsis width,
        // and that unit is dropped. With width 100 and ellipsis 10, units are kept while the sum
        // stays below 90.
        for (int i = 0; i < length; i++) {
            String str = EmojiReader.INSTANCE.subSequence(userContactName, i, i + 1).toString();
            wholeWidth = getSubStringWidth(wholeWidth, userContactName, str, i);
            if (wholeWidth >= width - OMIT_STRING_WIDH) {
                LogUtils.info(TAG, "elipiseNormal OMIT_STRING");
                return content + OMIT_STRING;
            }
            content += str;
        }
        // Every unit fitted within the budget, so the name is returned whole.
        return userContactName;
    }

    private static String ellipiseMiddle(String userContactName, int width) {
        // Only names containing emoji are middle-ellipsized; others are returned unchanged.
        if (!checkEmoji(userContactName)) {
            return userContactName;
        }
        String startString;
        int startWidth = 0;
        int endWidth = 0;
        int length = EmojiReader.INSTANCE.getTextLength(userContactName);
        int mid = width / 2;
        int startIndex = 0;
        int endIndex = 0;
        for (int j = 0; j < length; j++) {
            int nextIndex = j + 1;
            String str = EmojiReader.INSTANCE.subSequence(userContactName, j, nextIndex).toString();
            startWidth = startWidth + measureTextWidth(str);
            // The head keeps units while its sum is at most half the width minus the ellipsis.
            // endIndex here holds a width, the head width plus the ellipsis, not an index.
            if (startWidth <= mid - OMIT_STRING_WIDH) {
                startIndex = j + 1;
                endIndex = startWidth + OMIT_STRING_WIDH;
            } else {
                // The head text comes from the one-argument EmojiReader.subSequence with
                // startIndex, and "..." is appended to it.
                startString = EmojiReader.INSTANCE.subSequence(userContactName, startIndex).toString();
                startString = startString + OMIT_STRING;

                String leftStr;
                // The tail walks back from the last unit, never reaching startIndex, and stops
                // once its width exceeds width minus endIndex. With width 100, ellipsis 10 and
                // 10-px units, the head keeps 4 units (endIndex 50) and the tail keeps 5, for a
                // total of 100.
                for (int i = length - 1; i > startIndex; i--) {
                    String endString = EmojiReader.INSTANCE.subSequence(userContactName, i, i + 1).toString();
                    endWidth = endWidth + measureTextWidth(endString);
                    if (endWidth > width - endIndex) {
                        leftStr = EmojiReader.INSTANCE.subSequence(userContactName, i + 1, length).toString();
                        return startString + leftStr;
                    }
                }
                // If the tail never exceeds its budget, the loop ends and the original name is
                // returned.
                break;
            }
        }
        return userContactName;
    }

    private static boolean checkEmoji(String userContactName) {
        int length = EmojiReader.INSTANCE.getTextLength(userContactName);
        List<EmojiReader.Node> list = EmojiReader.INSTANCE.analyzeText(userContactName);
        // True at the first unit that the analyzed node list marks as emoji and whose text is
        // neither empty nor a single space.
        for (int i = 0; i < length; i++) {
            String str = EmojiReader.INSTANCE.subSequence(userContactName, i, i + 1).toString();
            boolean result = EmojiReader.INSTANCE.isEmojiOfCharIndex(list, i);
            if (result && !TextUtils.isEmpty(str) && !SPACE.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isPad
     *
     * @return boolean
     */
    public static boolean isPad() {
        // The system property falls back to "default", so only an exact "tablet" value returns
        // true.
        return "tablet".equals(SystemPropertiesF.get("ro.build.characteristics", "default"));
    }

    /**
     * 获取系统当前显示的方向
     *
     * @param context context
     * @return int
     */
    public static int getDisplayRotate(Context context) {
        int rotation = Surface.ROTATION_0;
        // Falls back to ROTATION_0 for a null context or a service that is not a WindowManager.
        if (context != null && context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
        }
        return rotation;
    }

    /**
     * 获取密度系数
     *
     * @return proportion
     */
    public static float getDenSityProportion() {
        float proportion = 1.0f;
        // Reads the application-wide context from AppHolder, which must already hold one. For
        // density 2.75 the result is 3 / 2.75 ≈ 1.09.
        Context context = AppHolder.getInstance().getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        if (density > 0) {
            proportion = DEFAULT_DENSITY / density;
        }
        // A non-positive density leaves the proportion at 1, and this second guard keeps it
        // positive.
        if (proportion <= 0) {
            proportion = 1;
        }
        return proportion;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The system-bar-backgrounds flag is needed for setStatusBarColor to take effect. The
        // value is passed straight through as a color, so callers must supply a resolved ARGB
        // color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorResId);
    }

    public static void setsFontSizeScale(float param) {
        // Storing 0 makes ellipsizeString fall back to DensityUtils again.
        sFontSizeScale = param;
    }

    public static void setRequestedOrientationToUser(Activity activity) {
        if (activity == null) {
            return;
        }
        int screenOrientation = getSupportedScreenOrientation(activity);
        // Unlike checkAndUpdateScreenOrientation, this requests the orientation even when it is
        // unchanged and does not check that the activity is active.
        activity.setRequestedOrientation(screenOrientation);
    }

    /**
     * 获取当前设备支持的屏幕方向
     *
     * @param activity 当前activity
     * @return int 屏幕方向
     */
    public static int getSupportedScreenOrientation(Activity activity) {
        if (activity == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Tablets always get user-chosen rotation. Non-tablets continue through the fold checks
        // below.
        if (DisplayShareUtils.isTablet()) {
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }

        String str = SystemPropertiesApi.create().getString(Constants.CONFIG_FOLD_DISP);
        // An empty fold-display property means portrait only.
        if (str.isEmpty()) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (DisplayShareUtils.isFullExpandState()) {
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        String[] array = str.split(",");
        // Field 8 equal to 1 marks the curve case. A property with fewer than nine fields, or a
        // non-numeric field, converts to −1 and does not count.
        boolean isCurveScreenDevice = array.length >= DOUBLE_SCREEN_INDEX + 1
            && NumericUtils.toInt(array[DOUBLE_SCREEN_INDEX], -1) == ENABLED;
        // When the device is neither folded nor in the curve case, rotation follows the user.
        if (!DisplayShareUtils.isFoldedState() && !isCurveScreenDevice) {
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }

        Object service = activity.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            WindowManager wm = (WindowManager) service;
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;
            // The ratio is width over height, rounded to two decimals. A 2200×2480 screen gives
            // 0.89, inside the range, so USER. A 1080×2340 screen gives 0.46 and falls through to
            // PORTRAIT.
            double heightWidthRatio = Math.round((float) screenWidth / screenHeight * HEIGHT_WIDTH_RATIO_TAHITI_PRECISION)
                * 1.0f / HEIGHT_WIDTH_RATIO_TAHITI_PRECISION;
            if (heightWidthRatio > HEIGHT_WIDTH_MIN_RATIO_TAHITI && heightWidthRatio < HEIGHT_WIDTH_MAX_RATIO_TAHITI) {
                return ActivityInfo.SCREEN_ORIENTATION_USER;
            }
        }

        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * isMainMenuActivity
     *
     * @param componentName componentName
     * @return boolean
     */
    public static boolean isMainMenuActivity(String componentName) {
        // Exact string matches against ComponentName.toString() values, so the order of the checks
        // does not matter.
        return MAIN_MENU_ACTIVITY_ALIAS.equals(componentName) || RECOMMENDATION_ACTIVITY.equals(componentName)
            || ENABLE_HICALL_ACTIVITY.equals(componentName) || MEETIME_ACTIVITY.equals(componentName);
    }

    /**
     * isOtherSupportActivity
     *
     * @param componentName componentName
     * @return boolean
     */
    public static boolean isOtherSupportActivity(String componentName) {
        return GRANT_PERMISSIONS_ACTIVITY.equals(componentName) || MAIN_ACTIVITY.equals(componentName) || SPLASH_ACTIVITY.equals(componentName);
    }

    /***
     * 判断当前任务是否在最前面
     */
    public static boolean isTop(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.warn(TAG, "isTop: context or intent is null, return.");
            return false;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) service;
            try {
                // Asks for one running task only and looks at its top activity.
                List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
                if (appTask != null && appTask.size() > 0 && appTask.get(0) != null && appTask.get(0).topActivity != null) {
                    LogUtils.info(TAG, "topActivity :" + appTask.get(0).topActivity);
                    // The intent's component is dereferenced without a check, so callers must pass
                    // an explicit component.
                    LogUtils.info(TAG, "activity :" + intent.getComponent().toString());
                    if (appTask.size() > 0) {
                        // True when the top activity equals the intent's component. It is also
                        // true when that component is any of the listed activities, whatever is on
                        // top.
                        if (appTask.get(0).topActivity.equals(intent.getComponent()) || isMainMenuActivity(intent.getComponent().toString())
                            || isOtherSupportActivity(intent.getComponent().toString())) {
                            return true;
                        }
                    }
                    return false;
                }
            } catch (SecurityException e) {
                LogUtils.error(TAG, "SecurityException");
            }
            LogUtils.info(TAG, "get running task or get top activity is null");
            return false;
        }
        return false;
    }

    private static Optional<Activity> getActivityFromContext(Context context) {
        // Follows base contexts down the wrapper chain until it reaches an Activity. It returns
        // empty when it reaches a context that is neither a wrapper nor an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return Optional.ofNullable((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return Optional.empty();
    }

    /**
     * 跳转到聊天界面的事件类
     */
    public static class GoToChatActivityEvent {
        private String globalGroupId;
        private boolean isGestureTrigger;
        private boolean isFromGroup;
        /**
         * Held weakly so the event does not keep the activity alive; get() returns null once the
         * activity is collected.
         */
        private WeakReference<Activity> activityRef;

        public GoToChatActivityEvent(String globalGroupId) {
            // Defaults to no gesture trigger, not from a group, and no activity.
            this(globalGroupId, false, false, null);
        }

        public GoToChatActivityEvent(String globalGroupId, boolean isGestureTrigger, boolean isFromGroup, Activity activity) {
            this.globalGroupId = globalGroupId;
            this.isGestureTrigger = isGestureTrigger;
            this.isFromGroup = isFromGroup;
            // A WeakReference is created even for a null activity, so getActivityRef never returns
            // null, though its get() can.
            this.activityRef = new WeakReference<>(activity);
        }

        public boolean isFromGroup() {
            return isFromGroup;
        }

        public String getGlobalGroupId() {
            return globalGroupId;
        }

        /**
         * 判断是否是手势触发
         *
         * @return boolean
         */
        public boolean isGestureTrigger() {
            return isGestureTrigger;
        }

        public WeakReference<Activity> getActivityRef() {
            return activityRef;
        }
    }

    /**
     * 显示或隐藏ToolBar的事件
     */
    public static class ShowOrHideToolBarEvent {
        /**
         * Value fixed at construction and exposed read-only.
         */
        private boolean isHide;

        public ShowOrHideToolBarEvent(boolean isHide) {
            this.isHide = isHide;
        }

        public boolean isHide() {
            return isHide;
        }
    }

    /**
     * 通知曲面屏幕界面，当前progress界面显示隐藏
     */
    public static class UpdateCurveScreenEvent {
        /**
         * Carried unchanged from the constructor to the getter.
         */
        private String hideProgressBar;

        public UpdateCurveScreenEvent(String hideProgressBar) {
            this.hideProgressBar = hideProgressBar;
        }

        public String getHideProgressBar() {
            return hideProgressBar;
        }
    }
}
