/*
 * Answers questions about the device form and display for the call UI. It combines system
 * properties read once at class load with live state such as orientation, fold posture, settings
 * and connectivity. The static flags stay fixed for the life of the process, and the methods add
 * runtime checks on top of them. Decisions between phone and fold depend on FoldScreenUtil's
 * folded, expanded and double-display state. Each method handles a null context with its own fixed
 * fallback. The Bluetooth helpers call the vendor audio API only when the connect permission is
 * held.
 */
package com.huawei.hicallmanager.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.vendor.api.hardware.SideTouchManagerApi;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.net.ConnectivityManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.utils.NotchSizeUtilApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /**
     * Both form flags compare the same characteristics property, so at most one of IS_MOBILE and
     * IS_TABLET can be true, and an unset property makes both false.
     */
    public static final boolean IS_MOBILE = "default".equalsIgnoreCase(
            SystemPropertiesApi.create().get("ro.build.characteristics", ""));

    public static final boolean IS_TABLET = "tablet".equalsIgnoreCase(
            SystemPropertiesApi.create().get("ro.build.characteristics", ""));

    /**
     * Any non-empty fold display property marks the device as a fold device.
     */
    public static final boolean IS_HW_FOLD_DISP  = !SystemPropertiesApi.create().get(
        "ro.config.hw_fold_disp").isEmpty();

    public static final boolean IS_SUPPORT_LANDSCAPE =
            SystemPropertiesApi.create().getBoolean("ro.config.phoneland", true);

    /**
     * hall prop, lowest bit
     */
    public static final boolean IS_SUPPORT_HALL =
            (SystemPropertiesApi.create().getInt("ro.config.hw_hall_prop", 0) &
                    1) != 0;

    /**
     * curve side prop
     */
    public static final boolean IS_CURVED_SIDE_DISP =
            !TextUtils.isEmpty(SystemPropertiesApi.create().get("ro.config.hw_curved_side_disp", ""));

    /**
     * curve side without volume keys
     */
    public static final boolean IS_CURVED_SIDE_WITHOUT_VOLUME =
            SideTouchManagerApi.create().isCurvedSideWithoutVolume();

    /**
     * notch size prop
     */
    public static final boolean IS_EXIST_NOTCH =
            !TextUtils.isEmpty(SystemPropertiesApi.create().get("ro.config.hw_notch_size", ""));

    private static final String TAG = "DeviceUtils";

    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    private static final int HW_SPLIT_NAVIGATION_BAR_DEFAULT_VALUE = 600;

    private DeviceUtils() {
    }

    /**
     * Caps the system column count at maxColumnCount. For example, 8 total columns with a max of 4
     * gives 4, and 3 total gives 3. A null context returns the cap unchanged.
     */
    public static int getCompatibleColumnCount(Context context, int maxColumnCount) {
        if (context == null) {
            Log.error(TAG, "getCompatibleColumnCount context null");
            return maxColumnCount;
        }

        int totalColumnCount = ColumnSystemApi.create().getTotalColumnCount(context);
        if (totalColumnCount <= maxColumnCount) {
            return totalColumnCount;
        }

        return maxColumnCount;
    }

    public static boolean isHorizontalScreen(Context context) {
        if (context == null) {
            return false;
        }

        boolean isLandscape = false;
        // Uses the rotation of the default display rather than the configuration orientation, so
        // ROTATION_90 or ROTATION_270 counts as landscape. If the service is not a WindowManager,
        // the answer stays false.
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                isLandscape = true;
            }
        }

        return isLandscape;
    }

    public static boolean isMobileLandscape(Context context) {
        if (!AppUtils.isLandscape(context)) {
            return false;
        }
        if (!IS_MOBILE) {
            return false;
        }
        // On a fold device, landscape counts as phone landscape only when the device is folded or
        // is a double-display fold.
        return !IS_HW_FOLD_DISP || (FoldScreenUtil.isFoldedState() || FoldScreenUtil.isDoubleDisplayFoldDevice());
    }

    /**
     * check is phone
     * @return boolean true is phone
     */
    public static boolean isMobile() {
        if (!IS_MOBILE) {
            return false;
        }
        // A fold device counts as a phone when exactly one of double-display and folded is true. A
        // single-display fold must therefore be folded, and a double-display fold must not be.
        if (IS_HW_FOLD_DISP) {
            return FoldScreenUtil.isDoubleDisplayFoldDevice() !=
                FoldScreenUtil.isFoldedState();
        } else {
            return true;
        }
    }

    public static boolean isWifiOnly(Context context) {
        if (context == null) {
            return false;
        }

        Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            Log.error(TAG, "get ConnectivityManager fail.");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) systemService;

        // Wi-Fi-only means the mobile network type is not supported. A missing ConnectivityManager
        // yields false, meaning not Wi-Fi-only.
        if (ConnectivityManagerApi.create().isNetworkSupported(ConnectivityManager.TYPE_MOBILE, cm)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * checks the navigationBar is vertical or horizontal mode
     * @param context Context
     * @return true if the navigationBar is at the bottom in landscape
     */
    public static boolean isNavigationBarLandscapeBottom(Context context) {
        if (context == null) {
            return true;
        }

        // split width from settings, else the default value
        int navigationBarSplitDp = Settings.System.getInt(context.getContentResolver(),
                "hw_split_navigation_bar_dp", HW_SPLIT_NAVIGATION_BAR_DEFAULT_VALUE);

        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        // A width at or above the split puts the bar at the bottom. With the default split of 600,
        // a width of 600 dp gives true and 360 dp gives false. A width of 0 is the undefined value
        // and also gives true.
        if (smallestScreenWidthDp >= navigationBarSplitDp || smallestScreenWidthDp == 0) {
            return true;
        }
        return false;
    }

    /**
     * checks whether the device is a phone in portrait, not an expanded fold screen
     * @param context Context
     * @return true if the device is a phone in portrait
     */
    public static boolean isMobilePortrait(Context context) {
        if (AppUtils.isLandscape(context)) {
            return false;
        }

        if (!IS_MOBILE) {
            return false;
        }

        // The portrait phone form excludes only an expanded single-display fold, so a
        // double-display fold still counts even when expanded.
        return !IS_HW_FOLD_DISP ||
                !FoldScreenUtil.isExpandState() || FoldScreenUtil.isDoubleDisplayFoldDevice();

    }

    public static boolean isMobileOrFoldPortrait() {
        boolean isMobile = IS_MOBILE;
        boolean isDoubleDisplay = FoldScreenUtil.isDoubleDisplayFoldDevice();
        boolean isExpandState = FoldScreenUtil.isExpandState();
        boolean isFoldState = FoldScreenUtil.isFoldedState();
        Log.debug(TAG, "isMobileAndFoldPortrait isMobile:" + isMobile
            + ",isDoubleDisplay:" + isDoubleDisplay
            + ",isExpandState:" + isExpandState
            + ",isFoldState:" + isFoldState);
        // Needs IS_MOBILE plus one of three fold cases: a single-display device that is neither
        // folded nor expanded, a folded single-display fold, or an expanded double-display fold.
        // Orientation itself is not checked here.
        return (isMobile && ((!isDoubleDisplay && !isFoldState && !isExpandState)
            || (!isDoubleDisplay && isFoldState) || (isDoubleDisplay && isExpandState)));
    }

    public static boolean isWifiOnlyTablet(Context context) {
        return IS_TABLET && isWifiOnly(context);
    }

    public static boolean isNotchSwitchOpen(Context context) {
        if (context == null) {
            Log.error(TAG, "isNotchSwitchOpen context is null.");
            return false;
        }

        // Requires both a notch in the screen and the secure setting display_notch_status equal to
        // 1. An unset setting reads as 0.
        return NotchSizeUtilApi.create().hasNotchInScreen() &&
            (Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) == 1);
    }

    public static boolean hasIcarryHfpBluetoothDevice(Context context) {
        if (!PermissionsUtil.hasBluetoothConnectPermission(context)) {
            Log.error(TAG, "No BT permission");
            return false;
        }
        return AudioDeviceManagerApi.create().hasIcarryHfpBluetoothDevice();
    }

    public static List<BluetoothDevice> getConnectedIcarryHfpBluetoothDevices(Context context) {
        // Without the Bluetooth connect permission, returns a new empty list instead of calling
        // the vendor API, so callers can iterate without a null check.
        if (!PermissionsUtil.hasBluetoothConnectPermission(context)) {
            Log.error(TAG, "No BT permission");
            return new ArrayList<>();
        }
        return AudioDeviceManagerApi.create().getConnectedAndIcarryHfpBluetoothDevices();
    }
}
