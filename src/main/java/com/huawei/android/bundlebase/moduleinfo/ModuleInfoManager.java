package com.huawei.android.bundlebase.moduleinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.common.BundleLog;

/**
 * Answers questions about the app's modules from the modules json, read once on first use.
 */
public final class ModuleInfoManager {
    private static final String TAG = "Bundle_ModuleInfoManager";

    private final ModuleInfoVersionManager mVersionManager;

    private volatile ModuleDetails mModuleDetails;

    ModuleInfoManager(@NonNull ModuleInfoVersionManager versionManager) {
        mVersionManager = versionManager;
    }

    /**
     * The details of all modules; null where the app lists none.
     */
    @Nullable
    public ModuleDetails getModuleDetails(@NonNull Context context) {
        if (mModuleDetails == null) {
            synchronized (this) {
                if (mModuleDetails == null) {
                    ModuleDetails details = mVersionManager.loadModuleDetails();
                    if (details != null) {
                        ModuleInfoVersionData versionData = mVersionManager.updateVersion(details);
                        if (versionData != null) {
                            BundleLog.i(TAG, "modules version changed, %s", versionData);
                        }
                    }
                    mModuleDetails = details;
                }
            }
        }
        return mModuleDetails;
    }

    /**
     * The module's info; null for a module the app does not list.
     */
    @Nullable
    public ModuleInfo getModuleInfo(@NonNull Context context, String moduleName) {
        ModuleDetails details = getModuleDetails(context);
        return details == null ? null : details.getModuleInfo(moduleName);
    }
}
