package com.huawei.android.bundlecore.load;

/**
 * Empty class.
 */
public final class ModuleEmptyMarker {
}
