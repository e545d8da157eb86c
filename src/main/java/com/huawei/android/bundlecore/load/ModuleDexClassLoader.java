package com.huawei.android.bundlecore.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlecore.report.ModuleLoadError;

import java.io.File;
import java.util.List;

import dalvik.system.BaseDexClassLoader;

/**
 * The class loader of one module: its dex files, with the app's class loader as parent.
 */
public final class ModuleDexClassLoader extends BaseDexClassLoader {
    private final String mModuleName;

    private ModuleDexClassLoader(String moduleName, String dexPath, File optimizedDirectory,
        String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        mModuleName = moduleName;
    }

    /**
     * Makes the loader; a module without dex files gets one with an empty path.
     *
     * @throws ModuleLoadException with code CREATE_CLASSLOADER_FAILED when the runtime
     *         refuses the paths
     */
    public static ModuleDexClassLoader create(@NonNull String moduleName, @Nullable List<String> dexPaths,
        File optimizedDirectory, @Nullable File libraryPath) throws ModuleLoadException {
        String dexPath = dexPaths == null ? "" : String.join(File.pathSeparator, dexPaths);
        String libraryDir = libraryPath == null ? null : libraryPath.getAbsolutePath();
        try {
            return new ModuleDexClassLoader(moduleName, dexPath, optimizedDirectory, libraryDir,
                ModuleDexClassLoader.class.getClassLoader());
        } catch (RuntimeException | LinkageError e) {
            throw new ModuleLoadException(ModuleLoadError.CREATE_CLASSLOADER_FAILED, e);
        }
    }

    @NonNull
    public String getModuleName() {
        return mModuleName;
    }
}
