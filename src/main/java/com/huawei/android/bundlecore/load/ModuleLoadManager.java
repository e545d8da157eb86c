package com.huawei.android.bundlecore.load;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.extension.BundleLoadManager;
import com.huawei.android.bundlecore.load.listener.OnModuleLoadListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads installed modules into the running app and remembers which are loaded.
 */
public final class ModuleLoadManager implements BundleLoadManager {
    private final Context mContext;

    private final ModuleLoadMode mLoadMode;

    private final Set<String> mLoadedModuleNames = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public ModuleLoadManager(@NonNull Context context, @NonNull ModuleLoadMode loadMode) {
        mContext = context;
        mLoadMode = loadMode;
    }

    public Context getContext() {
        return mContext;
    }

    public ModuleLoadMode getModuleLoadMode() {
        return mLoadMode;
    }

    /**
     * A task that loads the modules of the given intents: each into a class loader of its own, or
     * all into the app's, as the load mode says.
     */
    public Runnable createModuleLoadTask(@NonNull List<Intent> intents, @Nullable OnModuleLoadListener listener) {
        if (mLoadMode == ModuleLoadMode.SINGLE_CLASSLOADER) {
            return new ModuleLoadTaskImpl2(this, intents, listener);
        }
        return new ModuleLoadTaskImpl(this, intents, listener);
    }

    /**
     * The names of the modules loaded so far (a live, read-only view).
     */
    @Override
    public Set<String> getLoadedModuleNames() {
        return Collections.unmodifiableSet(mLoadedModuleNames);
    }

    void putLoadedModule(String moduleName) {
        mLoadedModuleNames.add(moduleName);
    }

    @Override
    public boolean checkModuleLoaded(String moduleName) {
        return mLoadedModuleNames.contains(moduleName);
    }

    /**
     * Modules load as their install sessions finish (see SplitCompat); none is kept installed
     * outside the base APK of this app, so there is nothing more to load at start.
     */
    @Override
    public void loadInstalledModules() {
    }
}
