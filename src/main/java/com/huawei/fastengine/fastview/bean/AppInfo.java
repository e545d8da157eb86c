/*
 * Holds the descriptive data for one application: package name, version code and name, display
 * name, icon and URL. An instance is filled in one of three ways: from a fastjson object, from
 * five explicit values, or left empty and completed through the setters. The getters return the
 * stored values unchanged, so any string not supplied stays null.
 */
package com.huawei.fastengine.fastview.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/**
 * 应用信息对象
 *
 */
public class AppInfo {
    @Nullable
    private String mPkgName;

    /**
     * This is a primitive, so it reads 0 when never set, including when a JSON object lacks
     * "versionCode".
     */
    private int mVersionCode;

    @Nullable
    private String mVersionName;

    @Nullable
    private String mAppName;

    @Nullable
    private String mIcon;

    @Nullable
    private String mUrl;

    public AppInfo(@NonNull JSONObject json) {
        // Each key is read on its own. fastjson's getString gives null for a missing key and
        // getIntValue gives 0, so a partial object yields a partly filled instance rather than an
        // error.
        this.mPkgName = json.getString("pkgName");
        this.mVersionCode = json.getIntValue("versionCode");
        this.mVersionName = json.getString("versionName");
        this.mAppName = json.getString("appName");
        this.mIcon = json.getString("icon");
        this.mUrl = json.getString("url");
    }

    /**
     * There is no url parameter, so mUrl stays null until setUrl is called.
     */
    public AppInfo(String pkgName, int versionCode, String versionName, String appName, String icon) {
        mPkgName = pkgName;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mAppName = appName;
        mIcon = icon;
    }

    /**
     * All strings start null and the version code starts at 0, so the fields must be filled
     * through the setters.
     */
    public AppInfo() {

    }

    /**
     * get application name
     *
     * @return String
     */
    @Nullable
    public String getAppName() {
        return mAppName;
    }

    /**
     * get icon of an application
     *
     * @return String
     */
    @Nullable
    public String getIcon() {
        return mIcon;
    }

    /**
     * get package name of an application
     *
     * @return String
     */
    @Nullable
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * get application url
     *
     * @return String
     */
    @Nullable
    public String getUrl() {
        return mUrl;
    }

    /**
     * get version code of an application
     *
     * @return int
     */

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * get version name of an application
     *
     * @return String
     */
    @Nullable
    public String getVersionName() {
        return mVersionName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    @Override
    public String toString() {
        // String concatenation prints any unset field as the text "null" instead of failing.
        return "AppInfo { mPkgName=" + mPkgName + "; mVersionCode=" + mVersionCode + "; mVersionName=" + mVersionName
                + "; mAppName=" + mAppName + "; mIcon=" + mIcon + "; mUrl=" + mUrl + "}";
    }
}
