package com.huawei.haf.bundle;

import android.content.Context;

import com.huawei.android.appbundle.splitcompat.SplitCompat;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManagerService;
import com.huawei.android.bundlecore.load.ModuleLoadManagerService;
import com.huawei.android.bundlecore.load.ModuleLoadMode;

/**
 * The app's bundle framework: installed while the application attaches its base context, before
 * any module is asked for.
 */
public final class HealthBundleFramework {
    private static final HealthBundleFramework INSTANCE = new HealthBundleFramework();

    private HealthBundleFramework() {
    }

    public static HealthBundleFramework getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the module information manager, the module loader (each module in a class loader
     * of its own) and the split loading of the app bundle.
     */
    public void onApplicationAttachBaseContext(Context base) {
        ModuleInfoManagerService.install(base);
        ModuleLoadManagerService.install(base, ModuleLoadMode.MULTIPLE_CLASSLOADER);
        SplitCompat.install(base);
    }
}
