package com.huawei.android.bundlecore.load;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dalvik.system.BaseDexClassLoader;

/**
 * Adds dex files to an existing class loader (the app's), so that all modules share it.
 */
final class ModuleCompatDexLoader {
    /** The dex paths added to each class loader, so that they can be taken out again. */
    private static final Map<ClassLoader, List<String>> ADDED_PATHS = new WeakHashMap<>();

    private ModuleCompatDexLoader() {
    }

    /**
     * Appends each dex file to the class loader's path through its addDexPath.
     *
     * @throws IOException when a dex file does not exist
     */
    static void load(ClassLoader classLoader, File optimizedDirectory, List<File> dexFiles)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException {
        if (!(classLoader instanceof BaseDexClassLoader)) {
            throw new NoSuchMethodException("addDexPath needs a BaseDexClassLoader, got " + classLoader);
        }
        Method addDexPath = BaseDexClassLoader.class.getDeclaredMethod("addDexPath", String.class);
        addDexPath.setAccessible(true);
        for (File dexFile : dexFiles) {
            if (!dexFile.exists()) {
                throw new IOException("dex file does not exist: " + dexFile);
            }
            addDexPath.invoke(classLoader, dexFile.getAbsolutePath());
            synchronized (ADDED_PATHS) {
                ADDED_PATHS.computeIfAbsent(classLoader, key -> new ArrayList<>()).add(dexFile.getAbsolutePath());
            }
        }
    }

    /**
     * Removes from the class loader's dex elements those of the files that load added to it.
     */
    static void unLoad(ClassLoader classLoader) throws NoSuchFieldException, IllegalAccessException {
        List<String> added;
        synchronized (ADDED_PATHS) {
            added = ADDED_PATHS.remove(classLoader);
        }
        if (added == null || !(classLoader instanceof BaseDexClassLoader)) {
            return;
        }
        Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        Object pathList = pathListField.get(classLoader);
        Field elementsField = pathList.getClass().getDeclaredField("dexElements");
        elementsField.setAccessible(true);
        Object elements = elementsField.get(pathList);
        List<Object> kept = new ArrayList<>();
        for (int index = 0; index < Array.getLength(elements); index++) {
            Object element = Array.get(elements, index);
            String description = String.valueOf(element);
            if (added.stream().noneMatch(description::contains)) {
                kept.add(element);
            }
        }
        Object newElements = Array.newInstance(elements.getClass().getComponentType(), kept.size());
        for (int index = 0; index < kept.size(); index++) {
            Array.set(newElements, index, kept.get(index));
        }
        elementsField.set(pathList, newElements);
    }
}
