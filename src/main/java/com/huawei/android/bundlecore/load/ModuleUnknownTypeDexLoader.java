/*
 * Holds reflection helpers for the platform's DexPathList and its nested Element class. Both
 * classes are looked up by name on first need and cached in static fields. makePathElements builds
 * a single Element for a DexFile, using whichever of two constructor shapes the running platform
 * provides.
 */
package com.huawei.android.bundlecore.load;

import com.huawei.haf.common.utils.ReflectionUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Reflection helpers for DexPathList elements.
 */
final class ModuleUnknownTypeDexLoader {
    private static final String TAG = "Bundle_UnknownTypeDexLoader";
    private static Class sClassDexPathList;
    private static Class sClassElement;

    private ModuleUnknownTypeDexLoader() {
    }

    /**
     * Each class is resolved once and then cached. If the lookup throws ClassNotFoundException,
     * the field stays null, so the next call tries again.
     */
    private static void initClass() throws ClassNotFoundException {
        if (sClassDexPathList == null) {
            sClassDexPathList = Class.forName("dalvik.system.DexPathList");
        }

        if (sClassElement == null) {
            sClassElement = Class.forName("dalvik.system.DexPathList$Element");
        }
    }

    /**
     * load dex file. Does nothing.
     *
     * @param classLoader ClassLoader
     * @param dexPaths dex files
     * @param optimizedDirectory dex optimize directory
     */
    public static void loadDex(ClassLoader classLoader, List<String> dexPaths,
        File optimizedDirectory) throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException,
        InvocationTargetException, InstantiationException {
    }

    /**
     * Tries the constructor taking File, boolean, File and DexFile first. Only a
     * NoSuchMethodException leads to the three-argument form. Other reflection errors from the
     * first attempt propagate unchanged.
     */
    private static Object makePathElements(Class classElement, File optimizedDirectory, DexFile dexFile)
        throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException,
        IOException {
        Object pathElements;
        try {
            Constructor constructor = ReflectionUtils.findConstructor(classElement,
                new Class[] {File.class, boolean.class, File.class, DexFile.class});
            // The optimized directory fills both File slots and the boolean is passed as false.
            pathElements = constructor.newInstance(optimizedDirectory,
                false, optimizedDirectory, dexFile);
        } catch (NoSuchMethodException noSuchMethodError) {
            // Fall back to the element constructor without the directory flag
            Constructor constructor = ReflectionUtils.findConstructor(classElement,
                new Class[] {File.class, File.class, DexFile.class});
            // If this constructor is missing as well, its NoSuchMethodException propagates to the
            // caller, because no further fallback exists.
            pathElements = constructor.newInstance(optimizedDirectory, optimizedDirectory, dexFile);
        }
        return pathElements;
    }
}
