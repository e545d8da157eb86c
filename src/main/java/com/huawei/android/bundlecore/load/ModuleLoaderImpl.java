/*
 * Creates a separate ModuleDexClassLoader for each load and records it in
 * ModuleApplicationLoaders, where ModuleLoadTaskImpl finds it on later loads. Unloading removes it
 * from that registry again.
 */
package com.huawei.android.bundlecore.load;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * Loads the code of an application into its own ModuleDexClassLoader and registers it.
 */
final class ModuleLoaderImpl extends ModuleLoader {
    /**
     * create ModuleLoaderImpl.
     *
     * @param context Context.
     */
    public ModuleLoaderImpl(Context context) {
        super(context);
    }

    @Override
    public ClassLoader loadCode(@NonNull String applicationName, @Nullable List<String> dexPaths,
        File optimizedDirectory, @Nullable File libraryPath) throws ModuleLoadException {
        ModuleDexClassLoader classLoader =
            ModuleDexClassLoader.create(applicationName, dexPaths, optimizedDirectory, libraryPath);
        // Registering makes the loader findable by application name. Without this step,
        // ModuleLoadTaskImpl would create a new loader on every load.
        ModuleApplicationLoaders.addClassLoader(classLoader);
        return classLoader;
    }

    @Override
    public void unloadCode(ClassLoader classLoader) {
        // Loaders of any other type were not created here, so they are left alone instead of being
        // removed.
        if (classLoader instanceof ModuleDexClassLoader) {
            ModuleApplicationLoaders.removeClassLoader((ModuleDexClassLoader) classLoader);
        }
    }
}
