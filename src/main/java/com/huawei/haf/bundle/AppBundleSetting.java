/*
 * The user's choices for module updates, plus a test environment setting that takes a url, a flag
 * and an app id together.
 */
package com.huawei.haf.bundle;

/**
 * The user's settings for module updates.
 */
public interface AppBundleSetting {
    boolean isAllowAutoUpdateModule();

    boolean isAllowUsingMobileUpdateModule();

    void setAllowAutoUpdateModule(boolean allow);

    void setAllowUsingMobileUpdateModule(boolean allow);

    void setTestEnvironment(String url, boolean allow, String appId);
}
