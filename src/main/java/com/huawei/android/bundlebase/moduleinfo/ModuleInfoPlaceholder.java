/*
 * Declares an empty final class that holds no state or behaviour.
 */
package com.huawei.android.bundlebase.moduleinfo;

public final class ModuleInfoPlaceholder {
}
