/*
 * Builds a new SplitInstallManager, backed by a fresh SplitInstallService, on every call; nothing
 * is cached.
 */
package com.huawei.android.appbundle.splitinstall;

import android.content.Context;

import androidx.annotation.NonNull;

public class SplitInstallManagerFactory {
    public static SplitInstallManager create(@NonNull Context context) {
        return new SplitInstallManagerImpl(new SplitInstallService(context), context);
    }

    private SplitInstallManagerFactory() {
    }
}
