/*
 * Names the app an ad promotes; AppDownloadTask.Builder and AppDownloadDispatcher use its package
 * name as the task id and for the installed check.
 */
package com.huawei.openalliance.ad.inter.data;

/**
 * The app that an ad promotes.
 */
public class AppInfo {
    private String packageName;

    private String iconUrl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
