/*
 * Read-only queries about the app bundle's modules. HealthBundleFramework holds the one made by
 * DefaultBundleFactory.
 */
package com.huawei.haf.bundle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

/**
 * What the app bundle knows of its modules: names, titles, sizes, dependencies, updates.
 */
public interface AppBundleExtension {
    @NonNull
    Set<String> getAllBundleModules(@NonNull Context context, boolean ignoreBundleConfig);

    @NonNull
    AppBundleSetting getBundleSetting();

    @NonNull
    List<String> getModuleDependencies(@NonNull Context context, @NonNull String moduleName);

    @NonNull
    String getModuleDescription(@NonNull Context context, @NonNull String moduleName);

    /**
     * Nullable: a class may map to no module.
     */
    @Nullable
    String getModuleForComponent(@NonNull String className);

    @NonNull
    String getModuleTitle(@NonNull Context context, @NonNull String moduleName);

    long getModuleZipSize(@NonNull Context context, @NonNull String moduleName);

    @NonNull
    Set<String> getUpdateModules(@NonNull Context context, boolean ignoreBundleConfig);

    /**
     * AppBundleLauncher asks this first: a name it rejects is launched at once, without checking
     * installed modules or starting an install.
     */
    boolean isBundleModule(@NonNull String moduleName);
}
