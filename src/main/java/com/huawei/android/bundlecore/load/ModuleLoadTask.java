package com.huawei.android.bundlecore.load;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.common.BundleLog;
import com.huawei.android.bundlecore.load.listener.OnModuleLoadListener;

import java.io.File;
import java.util.List;

/**
 * Loads the modules that one install session delivered, one intent per module: its name, dex
 * files and folders. Modules already loaded are skipped; the first failure stops the task.
 */
public abstract class ModuleLoadTask implements Runnable {
    /** Intent extra: the module's name. */
    public static final String EXTRA_MODULE_NAME = "module_name";

    /** Intent extra: the module's dex file paths (string array list). */
    public static final String EXTRA_DEX_PATHS = "dex_paths";

    /** Intent extra: the folder for optimized dex. */
    public static final String EXTRA_OPT_DIR = "opt_dir";

    /** Intent extra: the module's native library folder. */
    public static final String EXTRA_LIB_DIR = "lib_dir";

    private static final String TAG = "Bundle_ModuleLoadTask";

    private final ModuleLoadManager mLoadManager;

    private final List<Intent> mIntents;

    private final OnModuleLoadListener mOnLoadListener;

    protected ModuleLoadTask(@NonNull ModuleLoadManager loadManager, @NonNull List<Intent> intents,
        @Nullable OnModuleLoadListener onLoadListener) {
        mLoadManager = loadManager;
        mIntents = intents;
        mOnLoadListener = onLoadListener;
    }

    public abstract ModuleLoader createModuleLoader(Context context);

    public abstract ClassLoader loadCode(ModuleLoader loader, String applicationName, List<String> dexPaths,
        File optimizedDirectory, File libraryPath) throws ModuleLoadException;

    @Override
    public void run() {
        ModuleLoader loader = createModuleLoader(mLoadManager.getContext());
        for (Intent intent : mIntents) {
            String moduleName = intent.getStringExtra(EXTRA_MODULE_NAME);
            if (moduleName == null || mLoadManager.getLoadedModuleNames().contains(moduleName)) {
                continue;
            }
            try {
                loadCode(loader, moduleName, intent.getStringArrayListExtra(EXTRA_DEX_PATHS),
                    toFile(intent.getStringExtra(EXTRA_OPT_DIR)), toFile(intent.getStringExtra(EXTRA_LIB_DIR)));
            } catch (ModuleLoadException e) {
                BundleLog.e(TAG, "load module %s failed, errorCode %d", moduleName, e.getErrorCode());
                if (mOnLoadListener != null) {
                    mOnLoadListener.onFailed(e.getErrorCode());
                }
                return;
            }
            mLoadManager.putLoadedModule(moduleName);
            BundleLog.i(TAG, "module %s loaded", moduleName);
        }
        if (mOnLoadListener != null) {
            mOnLoadListener.onCompleted();
        }
    }

    private static File toFile(String path) {
        return path == null ? null : new File(path);
    }
}
