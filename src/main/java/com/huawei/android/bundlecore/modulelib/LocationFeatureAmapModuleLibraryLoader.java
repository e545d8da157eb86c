/*
 * Loads a native library, named by the caller, through System.loadLibrary.
 */
package com.huawei.android.bundlecore.modulelib;

public class LocationFeatureAmapModuleLibraryLoader {
    public void loadModuleibrary(String moduleName) {
        System.loadLibrary(moduleName);
    }
}
