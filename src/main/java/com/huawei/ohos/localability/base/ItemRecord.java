package com.huawei.ohos.localability.base;

/**
 * The record of one HAP module as the bundle service keeps it: module and bundle names, version,
 * label and icon, and whether it installs free.
 */
public class ItemRecord {
    public String moduleName;

    public int installationFree = -1;

    public String bundleName;

    public String versionName;

    public String label;

    public int iconId;

    public int labelId;
}
