package com.huawei.hiim.ui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.common.hwsdk.SystemPropertiesProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common utils
 */
public class CommonUtils {
    /**
     * is use arabic or hebrew
     *
     * @return true if arabic or hebrew otherwise false
     */
    public static boolean isDeviceUsingArOrIwLanguage() {
        // Compares against the legacy code "iw" for Hebrew, which is the one Locale.getLanguage()
        // returns; a check for "he" alone would miss it.
        final String language = Locale.getDefault().getLanguage();
        return "ar".equals(language) || "iw".equals(language);
    }

    /**
     * is use pl
     *
     * @return true if use pl otherwise false
     */
    public static boolean isDeviceUsingPlLanguage() {
        return "pl".equals(Locale.getDefault().getLanguage());
    }

    /**
     * is rtl language
     *
     * @return true if use rtl language otherwise false
     */
    public static boolean isDeviceUsingRtlLanguage() {
        final String language = Locale.getDefault().getLanguage();
        // Only the bare language code is compared, so region variants such as ar-EG or fa-IR also
        // match.
        final List<String> rtlLanguages = Arrays.asList("ar", "fa", "iw", "ur", "ug");
        return rtlLanguages.contains(language);
    }

    /**
     * get device width pixels
     *
     * @param resources rsc
     * @return width pixels
     */
    public static int getWindowWidthPixels(Resources resources) {
        // A null Resources gives a width of 0, so callers must treat 0 as "unknown" and not as a
        // real width.
        if (resources == null) {
            return 0;
        }
        return resources.getDisplayMetrics().widthPixels;
    }

    /**
     * is landscape
     *
     * @param context context
     * @return true if landscape
     */
    public static boolean isLandscape(Context context) {
        // A null context counts as not landscape; square or undefined orientations also return
        // false.
        return context != null && context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Copy text to the clipboard
     *
     * @param context context
     * @param text text
     */
    public static void copyTextToClipboard(Context context, String text) {
        // Both a null context and an empty or null text are logged and ignored, so the clipboard
        // is never cleared by this call.
        if (context == null || TextUtils.isEmpty(text)) {
            LogUtils.e(TAG, "copyTextToClipboard. error");
            return;
        }
        ClipboardManager clipboardManager = context.getSystemService(ClipboardManager.class);
        if (clipboardManager != null) {
            // label  it is not displayed
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Obtain the color of the hwtoolbar_background
     *
     * @param context context
     * @return color
     */
    public static int getToolBarColor(Context context) {
        // Falls back to white when no context is available.
        if (context == null) {
            LogUtils.e(TAG, "getToolBarColor context is null.");
            return Color.WHITE;
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        // Only a colour literal in the theme can be returned directly; a reference or drawable
        // value falls through to the system toolbar colour.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
            typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        } else {
            // hwtoolbar_background
            int hwtoolbarBackground = context.getResources().getIdentifier("androidhwext:color/hwtoolbar_background",
                null, null);
            return context.getResources().getColor(hwtoolbarBackground);
        }
    }

    /**
     * Get screen height with navigation bar
     *
     * @param windowManager windowmanager
     * @return screen height
     */
    public static int getAccurateScreenHeight(WindowManager windowManager) {
        if (windowManager == null) {
            LogUtils.e(TAG, "getAccurateScreenDpiHeight windowManager is null.");
            return 0;
        }
        // Stays 0 when any reflective step fails, so 0 means "unknown" to the caller.
        int heightPixels = 0;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // Display.getRealMetrics is called by reflection; the real metrics include the
            // navigation bar, unlike getMetrics.
            Class<?> cls = Class.forName("android.view.Display");
            Method getRealMetrics = cls.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetrics.invoke(display, displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "getAccurateScreenDpiHeight ClassNotFoundException happenned");
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "getAccurateScreenDpiHeight NoSuchMethodException happenned");
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "getAccurateScreenDpiHeight InvocationTargetException happenned");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "getAccurateScreenDpiHeight IllegalAccessException happenned");
        }
        return heightPixels;
    }

    /**
     * Determine if there is a navigation bar at the bottom of the screen
     *
     * @param context context
     * @return true if the navigation bar exists
     */
    public static boolean isNavigationBarExist(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isNavigationBarExist context is null.");
            return false;
        }
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        boolean isNavigationBarExist = false;
        // The setting defaults to 0 when absent, so a device without this key is reported as
        // having a navigation bar. Any non-zero value means it is minimised.
        boolean isMin = Settings.Global.getInt(contentResolver,
            SETTING_KEY_NAVIGATIONBAR_STATUS, SETTING_VALUE_EXIST_NAVIGATIONBAR) == SETTING_VALUE_EXIST_NAVIGATIONBAR;
        if (isMin) {
            isNavigationBarExist = true;
        }
        return isNavigationBarExist;
    }

    /**
     * Obtain the height of the bottom navigation bar
     *
     * @param context context
     * @param isLandscape isLandscape
     * @return the height of the dimens
     */
    public static int getNavigationHeight(Context context, boolean isLandscape) {
        // Without a context this returns the cached value, which is 0 if nothing has been cached
        // yet.
        if (context == null) {
            return sNavigationBarHeight;
        }
        // The value is cached in a static after the first lookup and is never refreshed, so later
        // density or configuration changes are not seen. A lookup that yields 0 is repeated on
        // each call.
        if (sNavigationBarHeight == 0) {
            int navigationBarResId = context.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
            sNavigationBarHeight = context.getResources().getDimensionPixelSize(navigationBarResId);
        }
        // In landscape the height is one pixel smaller, for example 126 becomes 125. The cached
        // value itself is unchanged.
        if (isLandscape) {
            return sNavigationBarHeight
                - 1;
        }
        return sNavigationBarHeight;
    }

    /**
     * Save the height of the soft keyboard
     *
     * @param context context
     * @param height  height
     */
    public static void saveSoftKeyboardHeight(@NonNull Context context, int height) {
        // Stored with apply(), so the write is asynchronous. A read straight afterwards in the
        // same process still sees the new value.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(PREF_KEY_SOFT_KEYBOARD_HEIGHT, height).apply();
    }

    /**
     * Obtain the height of the soft keyboard
     *
     * @param context context
     * @return height
     */
    public static int getSoftKeyboardHeight(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no height has ever been saved.
        return sp.getInt(PREF_KEY_SOFT_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Format the time in milliseconds to 00:00
     *
     * @param ms millisecond
     * @return format time
     */
    public static String formatTimeToMmSs(long ms) {
        // The value is formatted as a Date in UTC, so the device time zone does not shift minutes
        // or seconds. Durations of an hour or more wrap: 3,725,000
        // ms gives "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(ms));
    }

    /**
     * Text statistical format display
     *
     * @param textCount text count
     * @param maxCount max count
     * @return format of count
     */
    public static String formatTextCount(int textCount, int maxCount) {
        // Uses locale grouping, so 1234 and 5000 give "1,234 / 5,000" in English.
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        return numberFormat.format(textCount) + " / " + numberFormat.format(maxCount);
    }

    /**
     * get application icon
     *
     * @param context context
     * @return the id of icon
     */
    public static int getApplicationIconResId(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // Any failure yields 0, which is never a valid resource id.
            if (packageManager == null) {
                return 0;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            return applicationInfo.icon;
        } catch (NameNotFoundException e) {
            LogUtils.e(TAG, "getApplicationIcon, NameNotFoundException");
        }

        return 0;
    }

    private CommonUtils() {
    }

    private static final String TAG = "CommonUtils";

    public static final String PREF_KEY_SOFT_KEYBOARD_HEIGHT = "soft_keybaord_height";

    public static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";

    public static final String BUILD_VALUE_PAD = "tablet";

    public static final String BUILD_VALUE_DEFAULT = "default";

    /**
     * Evaluated once when the class loads; a missing property counts as not a tablet.
     */
    public static final boolean IS_TABLET =
        BUILD_VALUE_PAD.equals(SystemPropertiesProxy.get(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    private static int sNavigationBarHeight = 0;

    public static final String SETTING_KEY_NAVIGATIONBAR_STATUS = "navigationbar_is_min";

    public static final int SETTING_VALUE_EXIST_NAVIGATIONBAR = 0;

    public static final int LIST_DEFAULT_SIZE = 10;
}
