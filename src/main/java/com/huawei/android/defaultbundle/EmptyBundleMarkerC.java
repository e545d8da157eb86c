package com.huawei.android.defaultbundle;

/**
 * Empty placeholder class.
 */
public final class EmptyBundleMarkerC {
}
