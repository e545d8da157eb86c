/*
 * Injects an application's native library directory and dex files into the class loader that
 * loaded ModuleLoader, and returns that same shared loader instead of creating a new one. The
 * library path is added before the dex files. Reflection failures are wrapped in
 * ModuleLoadException with one code per step: -22 for libraries, -23 for dex files and -24 for
 * unloading.
 */
package com.huawei.android.bundlecore.load;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.haf.common.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the dex files and libraries of an application into the class loader of ModuleLoader itself.
 */
final class ModuleLoaderImpl2 extends ModuleLoader {
    /**
     * create ModuleLoaderImpl2.
     *
     * @param context Context.
     */
    public ModuleLoaderImpl2(Context context) {
        super(context);
    }

    @Override
    public ClassLoader loadCode(@NonNull String applicationName, @Nullable List<String> dexPaths,
        File optimizedDirectory, @Nullable File libraryPath) throws ModuleLoadException {
        ClassLoader classLoader = ModuleLoader.class.getClassLoader();
        // A class loaded by the bootstrap loader reports a null class loader. In that case nothing
        // is loaded, and the null is logged and returned to the caller.
        if (classLoader == null) {
            LogUtil.e("Bundle_ModuleLoader", "get null classLoader from ModuleLoader.class");
            return classLoader;
        }
        // Both steps modify the shared loader in place, so the application's classes and libraries
        // become visible through the host's own class path.
        loadLibrary(classLoader, libraryPath);
        loadDex(classLoader, dexPaths, optimizedDirectory);
        return classLoader;
    }

    /**
     * load dex file.
     *
     * @param classLoader ClassLoader
     * @param dexPaths dex files
     * @param optimizedDirectory dex optimize directory
     */
    private void loadDex(ClassLoader classLoader, List<String> dexPaths, File optimizedDirectory)
            throws ModuleLoadException {
        // A null or empty list means there are no dex files to inject, which is not treated as an
        // error.
        if (dexPaths == null || dexPaths.isEmpty()) {
            return;
        }

        // ModuleCompatDexLoader needs File objects, while ModuleUnknownTypeDexLoader receives the
        // original string list unchanged.
        List<File> dexFiles = new ArrayList<File>(dexPaths.size());
        for (String path : dexPaths) {
            dexFiles.add(new File(path));
        }

        try {
            ModuleCompatDexLoader.load(classLoader, optimizedDirectory, dexFiles);
            ModuleUnknownTypeDexLoader.loadDex(classLoader, dexPaths, optimizedDirectory);
        } catch (InstantiationException
                | InvocationTargetException
                | NoSuchMethodException
                | NoSuchFieldException
                | IllegalAccessException
                | IOException e) {
            // Every listed reflection or I/O failure from either dex step is reported under the
            // single code -23, with the cause kept.
            throw new ModuleLoadException(-23, e);
        }
    }

    /**
     * load library.
     *
     * @param classLoader ClassLoader
     * @param libraryPath Library files
     */
    private void loadLibrary(ClassLoader classLoader, File libraryPath) throws ModuleLoadException {
        // A null library path skips native library injection entirely, while dex loading still
        // proceeds.
        if (libraryPath == null) {
            return;
        }

        try {
            ModuleCompatLibraryLoader.load(classLoader, libraryPath);
        } catch (NoSuchFieldException
                | IllegalAccessException
                | NoSuchMethodException
                | InvocationTargetException e) {
            throw new ModuleLoadException(-22, e);
        }
    }

    @Override
    public void unloadCode(ClassLoader classLoader) throws ModuleLoadException {
        try {
            // This acts on whichever loader is passed in. Field access failures are reported as
            // code -24.
            ModuleCompatDexLoader.unLoad(classLoader);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new ModuleLoadException(-24, e);
        }
    }
}
