package com.huawei.android.bundlecore.load;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * Loads (and unloads) the code of one module.
 */
public abstract class ModuleLoader {
    private final Context mContext;

    protected ModuleLoader(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Loads the module's dex files and native library folder and gives the class loader that now
     * holds its classes.
     */
    public abstract ClassLoader loadCode(@NonNull String applicationName, @Nullable List<String> dexPaths,
        File optimizedDirectory, @Nullable File libraryPath) throws ModuleLoadException;

    /**
     * Takes the module code out of the class loader again.
     */
    public abstract void unloadCode(ClassLoader classLoader) throws ModuleLoadException;
}
