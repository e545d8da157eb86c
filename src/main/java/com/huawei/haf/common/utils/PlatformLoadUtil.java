/*
 * Puts a native library folder first in a class loader's library search, by reflection. It reads
 * the loader's pathList and rewrites that list's app library directories with the folder in front.
 * It then rebuilds the path elements from those directories plus the system ones and stores them
 * back. The two nested classes differ only in the makePathElements signature they call. Every
 * reflective failure is thrown to the caller, and the directory list may already be rewritten when
 * a later step fails.
 */
package com.huawei.haf.common.utils;

import com.huawei.haf.common.log.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台加载工具: adds a native library folder to a class loader's library path (its DexPathList),
 * in the form of the platform version.
 */
public final class PlatformLoadUtil {
    private PlatformLoadUtil() {
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        // The search walks from the runtime class up through its superclasses, because the field
        // may be declared on a parent. The first declaration found wins, and setAccessible lets
        // private fields be read.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // This is the same upward search as findField, matching the exact parameter types.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
    }

    /**
     * The class loader's library folders with the given one first (once), then the system's.
     */
    @SuppressWarnings("unchecked")
    private static List<File> libraryDirs(Object dexPathList, File folder)
            throws NoSuchFieldException, IllegalAccessException {
        List<File> appDirs = (List<File>) findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);
        List<File> dirs = new ArrayList<>();
        // Example: folder F with app directories [A, F, B] becomes [F, A, B]; F leaves its old
        // place, so it appears only once.
        dirs.add(folder);
        if (appDirs != null) {
            for (File dir : appDirs) {
                if (!folder.equals(dir)) {
                    dirs.add(dir);
                }
            }
            // The loader's own list is rewritten in place, so its directory field matches the
            // elements built from it below.
            appDirs.clear();
            appDirs.addAll(dirs);
        }
        List<File> systemDirs = (List<File>) findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);
        if (systemDirs != null) {
            // System directories go only into the returned list, after the app ones, and never
            // into the loader's app list.
            dirs.addAll(systemDirs);
        }
        return dirs;
    }

    /** Library path form of Android 7.1 (API 25) and later. */
    public static final class AndroidPlatformV25 {
        private AndroidPlatformV25() {
        }

        public static void load(ClassLoader classLoader, File folder, String tag)
                throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Object dexPathList = findField(classLoader, "pathList").get(classLoader);
            List<File> dirs = libraryDirs(dexPathList, folder);
            Method makePathElements = findMethod(dexPathList, "makePathElements", List.class);
            // The built elements are stored in nativeLibraryPathElements; the directory list is
            // only their input.
            Object elements = makePathElements.invoke(dexPathList, dirs);
            findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, elements);
            LogUtil.i(tag, "library folder added (v25): ", folder);
        }
    }

    /** Library path form of Android 6.0 (API 23). */
    public static final class AndroidPlatformV23 {
        private AndroidPlatformV23() {
        }

        public static void load(ClassLoader classLoader, File folder, String tag)
                throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Object dexPathList = findField(classLoader, "pathList").get(classLoader);
            List<File> dirs = libraryDirs(dexPathList, folder);
            Method makePathElements = findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            // This signature takes two extra arguments: null, and a fresh empty list that is never
            // read afterwards.
            Object elements = makePathElements.invoke(dexPathList, dirs, null, new ArrayList<IllegalStateException>());
            findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, elements);
            LogUtil.i(tag, "library folder added (v23): ", folder);
        }
    }
}
