/*
 * Implements AppBundleExtension by forwarding every query about bundle modules to the shared
 * BundleExtension instance, passing arguments through unchanged and returning its results as they
 * come. The queries cover names, dependencies, titles, descriptions, zip sizes, update candidates
 * and component ownership. Update settings are exposed through a nested AppBundleSetting whose
 * getters and setters all forward to the module state manager of that same shared instance. The
 * extension holds no state beyond this one settings object.
 */
package com.huawei.android.defaultbundle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.extension.BundleExtension;
import com.huawei.haf.bundle.AppBundleExtension;
import com.huawei.haf.bundle.AppBundleSetting;

import java.util.List;
import java.util.Set;

/**
 * App Bundle extension class
 */
public final class DefaultBundleExtension implements AppBundleExtension {
    /**
     * Created once per extension and returned by getBundleSetting. The private constructor of
     * BundleStateSettings can be called here because the class is nested.
     */
    private AppBundleSetting mSettings = new BundleStateSettings();

    @NonNull
    @Override
    public Set<String> getAllBundleModules(@NonNull Context context, boolean ignoreBundleConfig) {
        // BundleExtension.getInstance() is looked up on each call rather than cached, so every
        // method reads whichever instance is current at call time.
        return BundleExtension.getInstance().getAllBundleModules(context, ignoreBundleConfig);
    }

    @NonNull
    @Override
    public AppBundleSetting getBundleSetting() {
        return mSettings;
    }

    @NonNull
    @Override
    public List<String> getModuleDependencies(@NonNull Context context, @NonNull String moduleName) {
        return BundleExtension.getInstance().getModuleDependencies(context, moduleName);
    }

    @NonNull
    @Override
    public String getModuleDescription(@NonNull Context context, @NonNull String moduleName) {
        return BundleExtension.getInstance().getModuleDescription(context, moduleName);
    }

    @Nullable
    @Override
    public String getModuleForComponent(@NonNull String className) {
        // The nullable result passes straight through, so callers must handle a class name that
        // belongs to no module.
        return BundleExtension.getInstance().getModuleForComponent(className);
    }

    @NonNull
    @Override
    public String getModuleTitle(@NonNull Context context, @NonNull String moduleName) {
        return BundleExtension.getInstance().getModuleTitle(context, moduleName);
    }

    @Override
    public long getModuleZipSize(@NonNull Context context, @NonNull String moduleName) {
        return BundleExtension.getInstance().getModuleZipSize(context, moduleName);
    }

    @NonNull
    @Override
    public Set<String> getUpdateModules(@NonNull Context context, boolean ignoreBundleConfig) {
        return BundleExtension.getInstance().getUpdateModules(context, ignoreBundleConfig);
    }

    @Override
    public boolean isBundleModule(@NonNull String moduleName) {
        return BundleExtension.getInstance().isBundleModule(moduleName);
    }

    /**
     * The configuration Settings helper class for bundle
     */
    public static class BundleStateSettings implements AppBundleSetting {
        /**
         * Although the class is public, the private constructor means outside code can only obtain
         * these settings through getBundleSetting.
         */
        private BundleStateSettings() {}

        @Override
        public boolean isAllowAutoUpdateModule() {
            // The state manager is fetched anew on each call, so reads and writes go to whichever
            // manager the shared instance returns at that moment.
            return BundleExtension.getInstance().getModuleStateManager().isAllowAutoUpdateModule();
        }

        @Override
        public boolean isAllowUsingMobileUpdateModule() {
            return BundleExtension.getInstance().getModuleStateManager().isAllowUsingMobileUpdateModule();
        }

        @Override
        public void setAllowAutoUpdateModule(boolean allow) {
            BundleExtension.getInstance().getModuleStateManager().setAllowAutoUpdateModule(allow);
        }

        @Override
        public void setAllowUsingMobileUpdateModule(boolean allow) {
            BundleExtension.getInstance().getModuleStateManager().setAllowUsingMobileUpdateModule(allow);
        }

        @Override
        public void setTestEnvironment(String url, boolean allow, String appId) {
            // The url, allow flag and appId are forwarded unchanged, with no checking done here.
            BundleExtension.getInstance().getModuleStateManager().setTestEnvironment(url, allow, appId);
        }
    }
}
