/*
 * Holds the login configuration: single-login entries, multi-login entries and a version number.
 * The lists are stored and returned by reference, so changes made through one holder show in every
 * other.
 */
package com.huawei.meetime.login;

import java.util.List;

/**
 * 登录配置表封装
 */
public class LoginConfig {
    private int mVersion;
    private List<SingleLoginConfig> mSingleLoginConfigList;
    private List<MultiLoginConfig> mMultiLoginConfigList;

    /**
     * Argument order is single list, then multi list, then version; neither list is checked or
     * copied.
     */
    public LoginConfig(List<SingleLoginConfig> singleLoginConfigList, List<MultiLoginConfig> multiLoginConfigList,
        int version) {
        mSingleLoginConfigList = singleLoginConfigList;
        mMultiLoginConfigList = multiLoginConfigList;
        mVersion = version;
    }

    /**
     * Returns the multi-login list itself, not a copy.
     */
    public List<MultiLoginConfig> getMultiLoginConfig() {
        return mMultiLoginConfigList;
    }

    public List<SingleLoginConfig> getSingleLoginConfigList() {
        return mSingleLoginConfigList;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setMultiLoginConfig(List<MultiLoginConfig> multiLoginConfig) {
        mMultiLoginConfigList = multiLoginConfig;
    }

    public void setSingleLoginConfigList(List<SingleLoginConfig> singleLoginConfigList) {
        mSingleLoginConfigList = singleLoginConfigList;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
