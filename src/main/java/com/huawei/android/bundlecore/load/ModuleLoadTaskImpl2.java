/*
 * Supplies a load task paired with ModuleLoaderImpl2, which loads code into the class loader that
 * loaded ModuleLoader itself rather than into a new one.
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
 * Module load task that always delegates code loading to its module loader.
 */
final class ModuleLoadTaskImpl2 extends ModuleLoadTask {
    public ModuleLoadTaskImpl2(@NonNull ModuleLoadManager loadManager, @NonNull List<Intent> intents,
        @Nullable OnModuleLoadListener onLoadListener) {
        super(loadManager, intents, onLoadListener);
    }

    @Override
    public ModuleLoader createModuleLoader(Context context) {
        return new ModuleLoaderImpl2(context);
    }

    @Override
    public ClassLoader loadCode(ModuleLoader loader, String applicationName, List<String> dexPaths,
        File optimizedDirectory, File libraryPath) throws ModuleLoadException {
        // There is no lookup of a registered loader here, unlike ModuleLoadTaskImpl, so every call
        // reaches ModuleLoaderImpl2.loadCode, even for an application that was loaded before.
        return loader.loadCode(applicationName, dexPaths, optimizedDirectory, libraryPath);
    }
}
