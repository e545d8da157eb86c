/*
 * Manages where SDK logs are written and how verbose the SDK log levels are. The resolved log path
 * is cached in the static sLogPath, which getLogPath and setLogPath share. initCaasLogPath
 * resolves that path through getLogPath and then makes sure the directory exists. syncApLogSwitch
 * reads a system property and a diagnosis flag from device-protected preferences, and passes the
 * combined result to setSDKLog.
 */
package com.huawei.hicaas.common.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.hicaas.base.utils.CompatibleUtil;

import java.io.File;

/**
 * the manager about log
 *
 */
public class CaasLogUtils {
    /**
     * Log collect interval for beta versions.
     */
    public static final int COLLECT_INTERVAL_BETA = 2;
    /**
     * Log collect interval for commercial versions.
     */
    public static final int COLLECT_INTERVAL_COMMERCIAL = 30;
    /**
     * Report log cycle for beta versions.
     */
    public static final int REPORT_INTERVAL_BETA = 60;
    /**
     * Report log cycle for commercial versions.
     */
    public static final int REPORT_INTERVAL_COMMERCIAL = 30 * 60;
    /**
     * System property read by syncApLogSwitch; it counts as "on" only when its integer value
     * equals LOG_ON.
     */
    private static final String HW_AP_LOG = "persist.sys.huawei.debug.on";
    private static final String TAG = "CaasLogUtils";
    /**
     * The one value that turns SDK logging on, whether it comes from the HW_AP_LOG property or
     * from the diagnosis_state preference.
     */
    private static final int LOG_ON = 1;
    /**
     * Cached path shared by getLogPath and setLogPath; once it is non-null, getLogPath returns it
     * without looking at the context.
     */
    private static String sLogPath = null;

    private CaasLogUtils() {
    }

    /**
     * Deletes only the direct children of path; File.delete fails on a non-empty subdirectory,
     * which is logged and skipped. A SecurityException ends the loop at the file that raised it.
     */
    private static void deleteAllFiles(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            try {
                for (File subFile : subFiles) {
                    boolean isDeleted = subFile.delete();
                    if (!isDeleted) {
                        Log.e(TAG, "delete file failed");
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "delete file error, SecurityException");
            }
        }
    }

    /**
     * get caas log path
     *
     * @param context context
     * @return log path
     */
    public static String getLogPath(Context context) {
        // The cached value is returned even when context is null.
        if (sLogPath != null) {
            Log.i(TAG, "getLogPath use sLogPath:" + sLogPath);
            return sLogPath;
        }

        if (context == null) {
            Log.e(TAG, "getLogPath failed, context is null.");
            return null;
        }

        try {
            // getExternalFilesDir returns null when external storage is unavailable; sLogPath then
            // stays null, so the next call tries again.
            File externalFile = context.getExternalFilesDir(null);
            if (externalFile != null) {
                // For example, an external files dir of ".../files" gives ".../files/Hvslog".
                sLogPath = externalFile.getPath() + File.separator + "Hvslog";
                Log.i(TAG, "getLogPath: " + sLogPath);
            } else {
                Log.e(TAG, "getLogPath failed, External Storage is not mounted.");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "getLogPath failed");
        }
        return sLogPath;
    }

    /**
     * init caas log path
     *
     * @param context context
     */
    public static void initCaasLogPath(Context context) {
        // The boolean result of setCaasLogPath is dropped, so a directory that cannot be created
        // is only logged.
        String logPath = getLogPath(context);
        if (logPath != null) {
            setCaasLogPath(logPath);
        }
    }

    private static boolean setCaasLogPath(String logPath) {
        if (TextUtils.isEmpty(logPath)) {
            Log.e(TAG, "setCaasLogPath: invalid log path");
            return false;
        }

        File file = new File(logPath);
        // An existing path is accepted as is; otherwise mkdirs also creates any missing parent
        // directories.
        if (!file.exists() && !file.mkdirs()) {
            Log.e(TAG, "setCaasLogPath: create log dir failed, try later");
            return false;
        }
        return true;
    }

    /**
     * set log path
     *
     * @param logPath log path
     */
    public static void setLogPath(String logPath) {
        Log.i(TAG, "setLogPath logPath:" + logPath);
        // Not validated; passing null clears the cache, so the next getLogPath call derives the
        // path from the context again.
        sLogPath = logPath;
    }

    /**
     * set print log level
     *
     * @param logOn true or fale
     */
    public static void setSDKLog(boolean logOn) {
        Log.d(TAG, "setSDKLog: " + logOn);
        // This HwLogUtil level is set the same way whether logOn is true or false.
        HwLogUtil.setLogLevel(47);
        if (logOn) {
            // The RtxEngineManager singleton gets non-zero audio and video levels here and zero
            // for both in the else branch.
            RtxEngineManager.getInstance().setAudioLogLevel(3);
            RtxEngineManager.getInstance().setVideoLogLevel(4);
        } else {
            RtxEngineManager.getInstance().setAudioLogLevel(0);
            RtxEngineManager.getInstance().setVideoLogLevel(0);
        }
    }

    /**
     * set log level from systemproperty or diagnosis state
     *
     * @param context context
     */
    public static void syncApLogSwitch(Context context) {
        if (context == null) {
            Log.e(TAG, "syncApLogSwitch failed, context is null.");
            return;
        }
        // Defaults to 0 when the property is not set, which counts as off.
        int systemPropertyLogLevel = CompatibleUtil.getSystemProperty(HW_AP_LOG, 0);
        Log.i(TAG, "log level is " + systemPropertyLogLevel);

        // Device-protected storage can be read before the user unlocks the device, so the
        // diagnosis flag is available early in boot.
        Context deContext = context.createDeviceProtectedStorageContext();
        SharedPreferences spDe = PreferenceManager.getDefaultSharedPreferences(deContext);
        int diagnosisState = spDe.getInt("diagnosis_state", 0);
        // Logging is on if either source equals exactly LOG_ON. For example, property 1 with
        // diagnosis 0 gives setSDKLog(true), while property 2 with diagnosis 0 gives false.
        if (systemPropertyLogLevel != LOG_ON && diagnosisState != LOG_ON) {
            setSDKLog(false);
        } else {
            setSDKLog(true);
        }
    }
}
