/*
 * Holds a url and two minimum version numbers. isValid reports whether the url is present, and the
 * version fields are only stored and returned.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

import android.text.TextUtils;

// quick app info
public class QuickAppInfo {
    private int minPlatformVersion;

    private int minVersion;

    private String url;

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Checks only url, so a null or empty url is invalid whatever the versions, while url "x" with
     * both versions 0 is valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
