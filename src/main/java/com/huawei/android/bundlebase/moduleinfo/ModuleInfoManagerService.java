/*
 * Holds one process-wide ModuleInfoManager, built once by install from a version manager created
 * for the given context; getInstance returns null until install has run.
 */
package com.huawei.android.bundlebase.moduleinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.common.BundleLog;

/**
 * Module Info Service
 */
public class ModuleInfoManagerService {
    private static final String TAG = "Bundle_ModuleInfoManagerService";

    /**
     * Volatile plus the second null check inside the lock means concurrent install calls publish
     * exactly one fully built manager, and later calls skip locking.
     */
    private static volatile ModuleInfoManager sInstance;

    private ModuleInfoManagerService() {
    }

    @Nullable
    public static ModuleInfoManager getInstance() {
        return sInstance;
    }

    public static void install(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (ModuleInfoManagerService.class) {
                if (sInstance == null) {
                    sInstance = new ModuleInfoManager(ModuleInfoVersionManager.createModuleInfoVersionManager(context));
                    BundleLog.i(TAG, "Have installed ModuleLoadManager successfully.");
                }
            }
        }
    }
}
