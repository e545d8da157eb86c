package com.huawei.android.bundlecore.load;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the process's {@link ModuleLoadManager}, made once by install.
 */
public final class ModuleLoadManagerService {
    private static volatile ModuleLoadManager sInstance;

    private ModuleLoadManagerService() {
    }

    /**
     * Null until install has run.
     */
    @Nullable
    public static ModuleLoadManager getInstance() {
        return sInstance;
    }

    /**
     * Makes the manager on the first call; later calls keep it.
     */
    public static void install(@NonNull Context context, @NonNull ModuleLoadMode loadMode) {
        if (sInstance == null) {
            synchronized (ModuleLoadManagerService.class) {
                if (sInstance == null) {
                    Context appContext = context.getApplicationContext();
                    sInstance = new ModuleLoadManager(appContext != null ? appContext : context, loadMode);
                }
            }
        }
    }
}
