/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.android.bundlebase.moduleinfo;

public final class ModuleInfoMarker {
}
