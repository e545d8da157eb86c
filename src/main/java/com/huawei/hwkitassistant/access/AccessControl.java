package com.huawei.hwkitassistant.access;

import com.huawei.hwkitassistant.HwKitAssistant;

/**
 * Access checks for bound apps: sync check* methods read the cache, and request* methods report
 * through the async listener.
 */
public interface AccessControl {
    /**
     * Add app to collect information of this app
     *
     * @param appId  app id of the app
     * @param appUid Uid of the app
     */
    void addApp(final String appId, final int appUid);

    /**
     * Check whether an application has the specified signature
     *
     * @param appUid  Uid of the app
     */
    boolean checkSignature(int appUid);

    /**
     * Check whether an application has the specified permissions
     *
     * @param appUid   Uid of the app
     * @param permission Required permission
     */
    boolean checkPermission(int appUid, String permission);

    /**
     * Asynchronously request a signature check
     *
     * @param appUid  Uid of the app
     */
    void requestSignature(final int appUid);

    /**
     *  Asynchronously request a permission check
     *
     * @param appUid  Uid of the app
     * @param permission  required permission
     */
    void requestPermission(final int appUid, final String permission);

    /**
     * The listener is called when an asynchronous check returns its result
     *
     * @param asyncListener async interface listener
     */
    void setAsyncPermissionListener(HwKitAssistant.IAsyncPermissionListener asyncListener);

    /**
     * The listener is called when both checks for an added app have returned
     *
     * @param appBindListener bind init interface listener
     */
    void setAppBindListener(HwKitAssistant.IOnAppBindListener appBindListener);

    /**
     * Clear listeners and cached app information
     */
    void clear();
}
