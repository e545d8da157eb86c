/*
 * Static helpers that read platform and app state: a hidden system property through reflection,
 * the app id and kit version from the app's manifest meta-data, whether the window is full screen,
 * and whether the device is still in first-boot setup. The class holds no mutable state, and the
 * lookups answer a failure with a log line and a fallback value (the caller's default, an empty
 * string, 0 or false) rather than an exception.
 */
package com.huawei.hmskit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.haf.common.utils.HexUtils;
import com.huawei.hmskit.kitsupport.log.HMSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Pattern;

public class KitUtil {
    /**
     * Log tag
     */
    private static final String TAG = "KitUtil";

    /**
     * Package of the setup wizard whose home activity isOnStartPage looks for.
     */
    private static final String PACKAGE_START_OOBE_GUIDE = "com.huawei.hwstartupguide";

    /**
     * Returns the system property named key, or value when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String value) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getDeclaredMethod(
                "get", new Class<?>[] {String.class, String.class});
            // SystemProperties is not in the public SDK, so get(key, default) is called by
            // reflection; for a static method the receiver argument is ignored, and any failure or
            // non-String result falls through to the default.
            Object ob = getMethod.invoke(systemProperties, new Object[] {key, value});
            if (ob instanceof String) {
                return (String) ob;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException | ClassCastException exception) {
            HMSLog.e(TAG, "An exception occurred while reading: getSystemProperties:" + key);
        }
        return value;
    }

    /**
     * Reads the app id from the application meta data.
     *
     * @return the app id, or an empty string if it cannot be read
     */
    public static String getMetaDataAppId(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HMSLog.e(TAG, "In getMetaDataAppId, Failed to get 'PackageManager' instance.");
            return "";
        }

        try {
            // GET_META_DATA is needed, otherwise ai.metaData comes back null.
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object appId = ai.metaData.get("com.huawei.hms.client.appid");
                if (appId != null) {
                    // String.valueOf also covers numeric meta-data, which Android stores as an
                    // Integer; "appid=12345" is returned as "12345", with the six-character prefix
                    // dropped.
                    String str = String.valueOf(appId);
                    return str.startsWith("appid=") ? str.substring(6) : str;
                }
            }
            // Reached when the meta-data block or the key is missing; the method then falls
            // through to the empty result.
            HMSLog.e(TAG, "In getMetaDataAppId, Failed to read meta data for the AppID.");
        } catch (PackageManager.NameNotFoundException exception) {
            HMSLog.e(TAG, "In getMetaDataAppId, Failed to read meta data for the AppID.");
        }

        return "";
    }

    /**
     * Reads the "com.huawei.hmskit.version" meta-data string and encodes it with parseVersion; a
     * missing, empty or malformed value yields 0.
     */
    public static int getHmsVersion(Context context) {
        if (context == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HMSLog.e(TAG, "In getHmsVersion, Failed to get 'PackageManager' instance.");
            return 0;
        }

        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object version = ai.metaData.get("com.huawei.hmskit.version");
                if (version != null) {
                    String str = String.valueOf(version);
                    if (!TextUtils.isEmpty(str)) {
                        return parseVersion(str);
                    }
                }
            }
            HMSLog.e(TAG, "In getHmsVersion, Failed to read meta data for the HMS VERSION.");
        } catch (PackageManager.NameNotFoundException exception) {
            HMSLog.e(TAG, "In getHmsVersion, Failed to read meta data for the HMS VERSION.");
        }

        return 0;
    }

    private static boolean isVersionFormat(String version) {
        Pattern versionPattern = Pattern.compile("(^([0-9]{1,2}.){2}[0-9]{1,2}$)|(^([0-9]{1,2}.){3}[0-9]{1,3}$)");
        if (versionPattern.matcher(version).find()) {
            return true;
        }
        return false;
    }

    // Converts a dotted version string into a single integer, 0 if it is malformed.
    private static int parseVersion(String version) {
        int realVersion = 0;
        if (!isVersionFormat(version)) {
            return realVersion;
        }
        String[] split = version.split("\\.");
        // The arithmetic below reads three fields, so fewer than three parts after splitting on
        // literal dots returns 0.
        if (split.length < 3) {
            return realVersion;
        }
        try {
            realVersion = Integer.parseInt(split[0]) * 10000000 + Integer.parseInt(split[1]) * 100000 + Integer.parseInt(split[2]) * 1000;
            if (split.length == 4) {
                realVersion += Integer.parseInt(split[3]);
            }
        } catch (NumberFormatException exception) {
            HMSLog.e(TAG, "the number format is not standard");
        }
        return realVersion;
    }

    /**
     * Logs instead of throwing; Android throws IllegalArgumentException when conn is not currently
     * bound, so repeated or premature calls are tolerated. A null context does nothing.
     */
    public static void unbindServiceSafely(Context context, ServiceConnection conn) {
        if (context == null) {
            return;
        }
        try {
            context.unbindService(conn);
        } catch (IllegalArgumentException e) {
            HMSLog.e(TAG, "On IllegalArgument, unbindService fail");
        } catch (Exception exception) {
            HMSLog.e(TAG, "On unbindService fail");
        }
    }

    /**
     * generate token
     *
     * @return String
     */
    public static String generateToken() {
        // 24 bytes from SecureRandom, returned hex-encoded, so each call yields an unpredictable
        // token.
        byte[] token = new byte[24];
        SecureRandom random = new SecureRandom();
        random.nextBytes(token);
        return HexUtils.byteToHex(token, false);
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window win = activity.getWindow();
        if (win == null) {
            return false;
        }
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // True only when every bit of FLAG_FULLSCREEN is set in the window flags.
        return (winParams.flags & bits) == bits;
    }

    public static boolean isOnStartPage(Context context) {
        if (context == null) {
            HMSLog.w(TAG, "context is null");
            return false;
        }
        // device_provisioned stays 0 until first-boot setup finishes, so an unprovisioned device
        // counts as on the start page without querying packages.
        if (Settings.Secure.getInt(context.getContentResolver(), "device_provisioned", 0) == 0) {
            HMSLog.i(TAG, "isOnStartPage DEVICE_PROVISIONED = 0");
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HMSLog.w(TAG, "packagemanager is null");
            return false;
        }

        // Even after provisioning the setup guide may still offer a HOME activity; if one resolves
        // for this intent, the start page is treated as active.
        Intent intent = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setPackage(PACKAGE_START_OOBE_GUIDE);
        List<ResolveInfo> startActivity = packageManager.queryIntentActivities(intent, 0);
        if (startActivity != null && startActivity.size() > 0) {
            HMSLog.i(TAG, "isOnStartPage OOBE_ACTIVITY enable");
            return true;
        }

        return false;
    }

}
