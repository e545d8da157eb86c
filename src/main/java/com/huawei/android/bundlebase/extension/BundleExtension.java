/*
 * Answers questions about the app's dynamic-feature modules through one process-wide instance:
 * which module names exist, which module owns a component, module metadata, and which installed
 * modules are still waiting to be loaded. Module names are read once from
 * BundleBaseInfoProvider.getDynamicFeatures() when the instance is built. Component lookups go
 * through a ComponentInfoProvider that is built on first use. Metadata comes from
 * ModuleInfoManagerService. install() must run before getUpdateModules(), because that method
 * dereferences the load and state managers that install() sets.
 */
package com.huawei.android.bundlebase.extension;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.common.BundleBaseInfoProvider;
import com.huawei.android.bundlebase.common.BundleLog;
import com.huawei.android.bundlebase.extension.fakecomponents.FakeActivity;
import com.huawei.android.bundlebase.extension.fakecomponents.FakeReceiver;
import com.huawei.android.bundlebase.extension.fakecomponents.FakeService;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfo;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManager;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManagerService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BundleExtension {
    private static final String TAG = "Bundle_BundleExtension";

    private static volatile BundleExtension sInstance;

    /**
     * Initialized while the private constructor runs, so the feature list is read once per
     * instance; methods that hand out module sets return copies of it.
     */
    private final Set<String> mModuleNames = Collections.unmodifiableSet(this.getModuleNames());

    private BundleLoadManager mBundleLoadManager;

    private BundleStateManager mBundleStateManager;

    private ComponentInfoProvider mComponentInfoProvider;

    private BundleExtension() {
    }

    /**
     * Built on first use rather than in the constructor, because building it queries the
     * components of every module.
     */
    private ComponentInfoProvider getComponentInfoProvider() {
        if (this.mComponentInfoProvider == null) {
            this.mComponentInfoProvider = new ComponentInfoProvider(this.mModuleNames);
        }
        return this.mComponentInfoProvider;
    }

    /**
     * Double-checked locking; sInstance is volatile so other threads see a fully constructed
     * instance once the outer check passes.
     */
    public static BundleExtension getInstance() {
        if (sInstance == null) {
            synchronized (BundleExtension.class) {
                if (sInstance == null) {
                    sInstance = new BundleExtension();
                    BundleLog.i(TAG, "Have installed BundleExtension");
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies the feature array into a set, which drops duplicate names; an empty array gives an
     * empty set.
     */
    private Set<String> getModuleNames() {
        String[] moduleArray = BundleBaseInfoProvider.getDynamicFeatures();
        Set<String> moduleNames = new HashSet<>(moduleArray.length);
        if (moduleArray.length > 0) {
            moduleNames.addAll(Arrays.asList(moduleArray));
        }
        return moduleNames;
    }

    public void createAndActivateModuleProviders(@NonNull ClassLoader loader, String moduleName)
            throws BundleExtensionException {
        ContentProviderProxy.createAndActivateModuleProviders(loader, moduleName);
    }

    /**
     * Always returns a fresh copy. When ignoredBuiltInModule is true, it removes modules whose
     * ModuleInfo reports built-in; a module with no manager or no info counts as not built-in and
     * is kept. The loop reads mModuleNames while removing from the copy, so iteration is never
     * disturbed.
     */
    public Set<String> getAllBundleModules(@NonNull Context context, boolean ignoredBuiltInModule) {
        Set<String> bundleModules = new HashSet<>(this.mModuleNames);
        if (!ignoredBuiltInModule) {
            return bundleModules;
        }
        for (String moduleName : this.mModuleNames) {
            if (this.isBuiltInModule(context, moduleName)) {
                bundleModules.remove(moduleName);
            }
        }
        return bundleModules;
    }

    /**
     * Checks activity, then service, then receiver, and the first match wins; null means the name
     * is in none of the module component lists.
     */
    public Class<?> getFakeComponent(String componentName) {
        ComponentInfoProvider componentInfoProvider = this.getComponentInfoProvider();
        if (componentInfoProvider.isModuleActivity(componentName)) {
            return FakeActivity.class;
        } else if (componentInfoProvider.isModuleService(componentName)) {
            return FakeService.class;
        } else if (componentInfoProvider.isModuleReceiver(componentName)) {
            return FakeReceiver.class;
        } else {
            return null;
        }
    }

    /**
     * Returns an empty list when either the manager or the module's info is unavailable.
     */
    public List<String> getModuleDependencies(@NonNull Context context, String moduleName) {
        ModuleInfoManager manager = ModuleInfoManagerService.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }
        ModuleInfo moduleInfo = manager.getModuleInfo(context, moduleName);
        if (moduleInfo == null) {
            return Collections.emptyList();
        }
        return moduleInfo.getDependencies();
    }

    public String getModuleDescription(@NonNull Context context, @NonNull String moduleName) {
        return ComponentInfoManager.getModuleDescription(context, moduleName);
    }

    public String getModuleForComponent(String componentName) {
        return this.getComponentInfoProvider().getModuleForComponent(componentName);
    }

    public BundleLoadManager getModuleLoadManager() {
        return this.mBundleLoadManager;
    }

    public BundleStateManager getModuleStateManager() {
        return this.mBundleStateManager;
    }

    public String getModuleTitle(@NonNull Context context, @NonNull String moduleName) {
        return ComponentInfoManager.getModuleTitle(context, moduleName);
    }

    /**
     * Returns 0 when the manager or info is missing, and also for built-in modules, whatever their
     * recorded zip size.
     */
    public long getModuleZipSize(@NonNull Context context, String moduleName) {
        ModuleInfoManager manager = ModuleInfoManagerService.getInstance();
        if (manager == null) {
            return 0;
        }
        ModuleInfo moduleInfo = manager.getModuleInfo(context, moduleName);
        if (moduleInfo == null) {
            return 0;
        }
        return moduleInfo.isBuiltIn() ? 0 : moduleInfo.getZipSize();
    }

    /**
     * Starts from the installed modules, then drops names that are not bundle modules, drops
     * built-in ones if asked, and finally drops any already loaded. Example: installed {a, b, c},
     * a not a bundle module, b loaded, gives {c}. An empty installed set is returned as is, not
     * copied.
     */
    public Set<String> getUpdateModules(@NonNull Context context, boolean ignoredBuiltInModule) {
        Set<String> installedModules = this.mBundleStateManager.getAllInstalledModule();
        if (installedModules.isEmpty()) {
            return installedModules;
        }
        Set<String> updateModules = new HashSet<>(installedModules);
        // Iterates the original set while removing from the copy.
        for (String moduleName : installedModules) {
            if (!this.isBundleModule(moduleName)) {
                updateModules.remove(moduleName);
                continue;
            }
            if (ignoredBuiltInModule && this.isBuiltInModule(context, moduleName)) {
                updateModules.remove(moduleName);
            }
        }
        // Updated Modules have not been loaded yet.
        updateModules.removeAll(this.mBundleLoadManager.getLoadedModuleNames());
        return updateModules;
    }

    /**
     * Each call replaces the load manager and creates a new state manager; a null manager is
     * accepted and logged as false.
     */
    public void install(@NonNull Context context, BundleLoadManager manager) {
        this.mBundleLoadManager = manager;
        BundleLog.i(TAG, "install " + (manager != null));
        this.mBundleStateManager = new BundleStateManager(context);
    }

    /**
     * Unknown modules, or no manager available, report false.
     */
    public boolean isBuiltInModule(@NonNull Context context, String moduleName) {
        ModuleInfoManager manager = ModuleInfoManagerService.getInstance();
        if (manager == null) {
            return false;
        }
        ModuleInfo moduleInfo = manager.getModuleInfo(context, moduleName);
        if (moduleInfo == null) {
            return false;
        }
        return moduleInfo.isBuiltIn();
    }

    /**
     * Checks only the names read at construction.
     */
    public boolean isBundleModule(String moduleName) {
        return this.mModuleNames.contains(moduleName);
    }
}
