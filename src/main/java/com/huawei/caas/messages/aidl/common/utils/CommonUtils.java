/*
 * Filesystem and state helpers. safeCreateFileDir checks a path with isValidPath before handing it
 * to createRootDir, which creates directories while holding one shared lock. The other methods
 * read a fragment size from a Bundle, classify device types for multi-device message sync and hold
 * a process-wide offline-mode flag.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;

import java.io.File;
import java.io.IOException;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final Object LOCK = new Object();
    private static volatile boolean sIsInOfflineMode = false;

    private static boolean createRootDir(String dirPath) {
        // The shared LOCK serializes the exists, isDirectory and mkdirs steps across threads using
        // this class. An existing directory returns true; an existing regular file makes mkdirs
        // return false.
        synchronized (LOCK) {
            File file = new File(dirPath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return true;
                }
            }
            return file.mkdirs();
        }
    }

    public static boolean isFragment(Bundle bundle) {
        if (bundle != null) {
            // A missing key yields -1, and a size of 0 also does not count as a fragment. Only a
            // positive fragment_file_size does.
            if (bundle.getInt("fragment_file_size", -1) > 0) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isInOfflineMode() {
        boolean isOfflineMode;
        synchronized (CommonUtils.class) {
            isOfflineMode = sIsInOfflineMode;
        }
        return isOfflineMode;
    }

    public static boolean isMessageMultiSyncDevice(int deviceType) {
        return deviceType == DeviceTypeEnum.UNKNOWN.value() || deviceType == DeviceTypeEnum.HANDSET.value() || deviceType == DeviceTypeEnum.PAD.value() || deviceType == DeviceTypeEnum.HM_PC.value();
    }

    public static boolean isValidPath(File file) {
        if (file == null) {
            Log.e(TAG, "isValidPath file is null.");
            return false;
        }
        try {
            String canonicalPath = file.getCanonicalPath();
            String absolutePath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(canonicalPath)) {
                if (!TextUtils.isEmpty(absolutePath)) {
                    // The canonical and absolute forms differ when the path has . or .. segments
                    // or resolves through a symlink. For example, /data/a/../b canonicalizes to
                    // /data/b and is rejected.
                    if (TextUtils.equals(canonicalPath, absolutePath)) {
                        return true;
                    }
                    Log.e(TAG, "isValidPath illegal canonicalPath:" + MoreStrings.maskFilePath(file.getCanonicalPath()));
                    return false;
                }
            }
            Log.e(TAG, "isValidPath canonicalPath or absolutePath is null.");
            return false;
        } catch (IOException e) {
            Log.e(TAG, "isValidPath IOException msg:" + e.getMessage());
            return false;
        }
    }

    public static boolean safeCreateFileDir(String fileDirPath) {
        if (TextUtils.isEmpty(fileDirPath)) {
            Log.e(TAG, "the fileDir is empty");
            return false;
        }
        File file = new File(fileDirPath);
        if (!isValidPath(file)) {
            Log.e(TAG, "safeCreateFileDir fileDirPath illegal");
            return false;
        } else if (!file.exists() || !file.isFile()) {
            return createRootDir(fileDirPath);
        } else {
            Log.e(TAG, "safeCreateFileDir illegal path, fileDirPath is file");
            return false;
        }
    }

    /**
     * The field is volatile and both accessors take the class lock, so a reader sees the latest
     * value written here.
     */
    public static synchronized void setInOfflineMode(boolean isInOfflineMode) {
        synchronized (CommonUtils.class) {
            sIsInOfflineMode = isInOfflineMode;
            Log.i(TAG, "setInOfflineMode sIsInOfflineMode:" + sIsInOfflineMode);
        }
    }
}
