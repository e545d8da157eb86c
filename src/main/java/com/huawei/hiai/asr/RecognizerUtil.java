/*
 * Chooses how to bind to the recognition service and reads device capabilities from the service
 * package's manifest meta-data and version code. connectToService picks one of three intents: the
 * independent-process service, the plain service action when plugins are unsupported, or an
 * explicit plugin-service component. isSupportPlugin decides between the last two from the
 * installed version code. isOnDeviceAi and isSupportIndependentProcess both go through
 * getMetaData.
 */
package com.huawei.hiai.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AndroidException;

import com.huawei.hiai.asr.local.AsrLocalEngine;

import java.util.Optional;

public class RecognizerUtil {
    private static final String IASR_SERVICE_ACTION = "com.huawei.hiai.asr.service.IAsrService";
    private static final String TAG = "RecognizerUtil";
    /**
     * Only ever set to the on-device value and never cleared, so a negative answer is never
     * cached.
     */
    private static String cachedDeviceType;
    private static final String ASR_PROCESS_CLASS = "com.huawei.hiai.asr.service.process.AsrService";
    private static final String PLUGIN_SERVICE = "com.huawei.hiai.plugin.PluginService";

    /**
     * Returns false for a null connection or context, when bindService refuses, or when binding
     * throws SecurityException. A true result only means the bind request was accepted; the
     * service arrives later through the connection's callbacks.
     */
    public static boolean connectToService(Context context, AsrLocalEngine.EngineServiceConnection engineServiceConnection, boolean independentProcess) {
        if (engineServiceConnection == null) {
            AsrLog.e(TAG, "connection is null");
            return false;
        } else if (context == null) {
            AsrLog.e(TAG, "connect to service params context is null");
            return false;
        } else {
            engineServiceConnection.setBound(independentProcess);
            Intent intent = null;
            // independentProcess takes precedence, and isSupportPlugin is consulted only when it
            // is false.
            if (independentProcess) {
                intent = new Intent(ASR_PROCESS_CLASS);
                intent.setPackage("com.huawei.hiai");
                AsrLog.i(TAG, "connect to service: independentProcess");
            } else if (!isSupportPlugin(context)) {
                intent = new Intent(IASR_SERVICE_ACTION);
                intent.setPackage("com.huawei.hiai");
            } else {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.huawei.hiai", PLUGIN_SERVICE));
            }
            try {
                // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not
                // running.
                if (!context.bindService(intent, engineServiceConnection, 1)) {
                    AsrLog.e(TAG, "bind to recognition service failed");
                    return false;
                }
                AsrLog.d(TAG, "bind to recognition service success");
                return true;
            } catch (SecurityException e) {
                AsrLog.e(TAG, "bind to recognition catch security exception");
                return false;
            }
        }
    }

    /**
     * Only a positive answer is cached; any other meta-data value makes the package manager query
     * run again on every call. A null context returns false even when the cache already holds a
     * positive answer.
     */
    public static boolean isOnDeviceAi(Context context) {
        if (context == null) {
            AsrLog.e(TAG, "isOndDeviceType params context is null");
            return false;
        } else if ("on_device_AI".equals(cachedDeviceType)) {
            AsrLog.i(TAG, "It is on device Ai in buffer");
            return true;
        } else {
            Optional<String> metaData = getMetaData(context, "com.huawei.hiai", "voice_device_type");
            if (metaData.isPresent() && metaData.get().equals("on_device_AI")) {
                AsrLog.d(TAG, "It is on device Ai");
                cachedDeviceType = "on_device_AI";
                return true;
            }
            AsrLog.d(TAG, "on device AI meta data value is null");
            return false;
        }
    }

    /**
     * Returns empty for a null context, an empty package name or key, a missing package manager, a
     * package without meta-data, or an absent key. Flag 128 is PackageManager.GET_META_DATA,
     * without which metaData stays null. An uninstalled package raises NameNotFoundException, an
     * AndroidException, and is caught here.
     */
    public static Optional<String> getMetaData(Context context, String packageName, String metaKey) {
        AsrLog.i(TAG, "getMetaData method start");
        if (context == null) {
            AsrLog.e(TAG, "context is null");
            return Optional.empty();
        } else if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaKey)) {
            AsrLog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return Optional.empty();
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    return Optional.ofNullable(applicationInfo.metaData.getString(metaKey));
                }
                return Optional.empty();
            } catch (AndroidException e) {
                AsrLog.e(TAG, "remote error");
                return Optional.empty();
            }
        }
    }

    /**
     * Needs an exact, case-sensitive match of the meta-data value; any other value or an absent
     * key gives false, and nothing is cached.
     */
    public static boolean isSupportIndependentProcess(Context context) {
        if (context == null) {
            AsrLog.e(TAG, "isSupportIndependentProcess params context is null");
            return false;
        }
        Optional<String> metaData = getMetaData(context, "com.huawei.hiai", "is_need_use_independent_process");
        if (!metaData.isPresent() || !metaData.get().equals("use_independent_process")) {
            AsrLog.i(TAG, "isSupportIndependentProcess meta data value is null");
            return false;
        }
        AsrLog.i(TAG, "use independent process.");
        return true;
    }

    /**
     * The package counts as plugin-capable when its version code is at least 1000000000. For
     * example, 999999999 gives false and 1000000000 gives true, and an uninstalled package is
     * mapped to -1, so it gives false.
     */
    public static boolean isSupportPlugin(Context context) {
        long versionCode;
        if (context == null) {
            AsrLog.i(TAG, "is support plugin params context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AsrLog.i(TAG, "packageManager is null");
            return false;
        }
        try {
            PackageInfo info = packageManager.getPackageInfo("com.huawei.hiai", 0);
            AsrLog.d(TAG, "Engine versionName: " + info.versionName + " ,versionCode: " + info.versionCode);
            versionCode = (long) info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        if (versionCode < 1000000000L) {
            return false;
        }
        return true;
    }
}
