/*
 * Selects which package name SystemRelatedAdapter.getCompatPackageName should resolve.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

public enum PackageType {
    DESKCLOCK, SOUNDRECORDER, CALCULATOR
}
