package com.huawei.haf.bundle;

import android.content.Context;

import com.huawei.android.appbundle.splitcompat.SplitCompat;
import com.huawei.android.bundlebase.extension.BundleExtension;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManagerService;
import com.huawei.android.bundlecore.load.ModuleLoadManagerService;
import com.huawei.android.bundlecore.load.ModuleLoadMode;
import com.huawei.android.defaultbundle.DefaultBundleFactory;

/**
 * The app's bundle framework: installed while the application attaches its base context, before
 * any module is asked for.
 */
public final class HealthBundleFramework {
    private static final HealthBundleFramework INSTANCE = new HealthBundleFramework();

    private final AppBundleExtension mExtension = DefaultBundleFactory.createExtension();

    private final AppBundleLauncher mLauncher = new AppBundleLauncher(this);

    private volatile AppBundleInstallManager mInstallManager;

    private volatile InstallGuide mInstallGuide;

    private HealthBundleFramework() {
    }

    public static HealthBundleFramework getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the module information manager, the module loader (each module in a class loader
     * of its own), the module registry and the split loading of the app bundle.
     */
    public void onApplicationAttachBaseContext(Context base) {
        ModuleInfoManagerService.install(base);
        ModuleLoadManagerService.install(base, ModuleLoadMode.MULTIPLE_CLASSLOADER);
        BundleExtension.getInstance().install(base, ModuleLoadManagerService.getInstance());
        SplitCompat.install(base);
    }

    /**
     * Starts what needs a module once the module is there (installing it first where needed).
     */
    public AppBundleLauncher getLauncher() {
        return mLauncher;
    }

    public AppBundleExtension getExtension() {
        return mExtension;
    }

    /**
     * The screens that guide the user through a module install (none until the app sets them).
     */
    public InstallGuide getInstallGuide() {
        return mInstallGuide;
    }

    public void setInstallGuide(InstallGuide installGuide) {
        mInstallGuide = installGuide;
    }

    /**
     * The install manager of the app's modules, made on first use.
     */
    public AppBundleInstallManager getInstallManager(Context context) {
        if (mInstallManager == null) {
            synchronized (this) {
                if (mInstallManager == null) {
                    Context appContext = context.getApplicationContext();
                    mInstallManager = DefaultBundleFactory.createInstallManager(appContext != null ? appContext : context);
                }
            }
        }
        return mInstallManager;
    }
}
