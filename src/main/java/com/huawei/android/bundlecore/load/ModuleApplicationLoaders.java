package com.huawei.android.bundlecore.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of all {@code ModuleDexClassLoader} instances of the application.
 */
final class ModuleApplicationLoaders {
    private static final Object LOCK = new Object();

    /**
     * Concurrent backing set, so getClassLoaders can be iterated without LOCK while loaders are
     * added or removed.
     */
    private static final Set<ModuleDexClassLoader> MODULE_DEX_CLASS_LOADERS =
            Collections.newSetFromMap(new ConcurrentHashMap<ModuleDexClassLoader, Boolean>());

    private ModuleApplicationLoaders() {
    }

    /**
     * Add classloader.
     *
     * @param dexClassLoader dex class-loader
     */
    public static void addClassLoader(@NonNull ModuleDexClassLoader dexClassLoader) {
        // Same loader instance added twice is stored once, per set semantics.
        synchronized (LOCK) {
            MODULE_DEX_CLASS_LOADERS.add(dexClassLoader);
        }
    }

    /**
     * Remove classloader.
     *
     * @param dexClassLoader dexClassLoader original one
     * @return true if removed successfully
     */
    public static boolean removeClassLoader(@NonNull ModuleDexClassLoader dexClassLoader) {
        synchronized (LOCK) {
            return MODULE_DEX_CLASS_LOADERS.remove(dexClassLoader);
        }
    }

    /**
     * Get module class loader based on module name.
     *
     * @param moduleName module name
     * @return ModuleDexClassLoader, null if not found
     */
    @Nullable
    public static ModuleDexClassLoader getClassLoader(String moduleName) {
        // Returns the first loader whose module name matches; set order is unspecified, so
        // duplicates by name give no fixed winner.
        synchronized (LOCK) {
            Iterator<ModuleDexClassLoader> iterator = MODULE_DEX_CLASS_LOADERS.iterator();
            while (iterator.hasNext()) {
                ModuleDexClassLoader classLoader = iterator.next();
                // Throws if a stored loader reports a null module name; a null moduleName simply
                // matches nothing.
                if (!classLoader.getModuleName().equals(moduleName)) {
                    continue;
                }

                return classLoader;
            }
        }

        return null;
    }

    /**
     * Get all dexClassLoaders.
     *
     * @return Set of ModuleDexClassLoader
     */
    public static Set<ModuleDexClassLoader> getClassLoaders() {
        // Live view, not a copy; callers see later changes and can modify the set directly,
        // bypassing LOCK.
        return MODULE_DEX_CLASS_LOADERS;
    }
}
