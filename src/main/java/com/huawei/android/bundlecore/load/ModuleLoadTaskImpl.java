/*
 * Supplies a load task whose loader gives each application its own ModuleDexClassLoader. Before
 * loading, the task asks ModuleApplicationLoaders for a class loader already registered under the
 * application name, so a repeated load of the same application reuses the first loader.
 */
package com.huawei.android.bundlecore.load;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlecore.load.listener.OnModuleLoadListener;

import java.io.File;
import java.util.List;

/**
 * Module load task that reuses an already registered class loader of the application
 * before loading its code with a new one.
 */
final class ModuleLoadTaskImpl extends ModuleLoadTask {
    public ModuleLoadTaskImpl(@NonNull ModuleLoadManager loadManager, @NonNull List<Intent> intents,
        @Nullable OnModuleLoadListener onLoadListener) {
        super(loadManager, intents, onLoadListener);
    }

    @Override
    public ModuleLoader createModuleLoader(Context context) {
        return new ModuleLoaderImpl(context);
    }

    @Override
    public ClassLoader loadCode(ModuleLoader loader, String applicationName, List<String> dexPaths,
        File optimizedDirectory, File libraryPath) throws ModuleLoadException {
        ClassLoader classLoader = ModuleApplicationLoaders.getClassLoader(applicationName);
        // A null result means nothing is registered under this name yet. ModuleLoaderImpl then
        // creates and registers a loader, so later calls for the same name return it directly.
        if (classLoader == null) {
            return loader.loadCode(applicationName, dexPaths, optimizedDirectory, libraryPath);
        }
        return classLoader;
    }
}
