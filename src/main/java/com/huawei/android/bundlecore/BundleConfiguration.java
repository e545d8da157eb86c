package com.huawei.android.bundlecore;

import androidx.annotation.NonNull;

import com.huawei.android.bundlecore.load.ModuleLoadMode;

/**
 * How the bundle framework loads and installs modules: the load mode, the processes that may load
 * modules, signature checks and the confirmation screen.
 */
public interface BundleConfiguration {
    @NonNull
    String[] getForbiddenWorkProcesses();

    @NonNull
    ModuleLoadMode getModuleLoadMode();

    @NonNull
    Class<? extends UserConfirmationDialog> getUserConfirmationDialogClass();

    @NonNull
    String[] getWorkProcesses();

    boolean isVerifySignature();
}
