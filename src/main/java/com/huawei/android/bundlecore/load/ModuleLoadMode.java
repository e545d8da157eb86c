package com.huawei.android.bundlecore.load;

/**
 * How module code is loaded: each module into a class loader of its own, or all into the app's.
 */
public enum ModuleLoadMode {
    MULTIPLE_CLASSLOADER,
    SINGLE_CLASSLOADER
}
