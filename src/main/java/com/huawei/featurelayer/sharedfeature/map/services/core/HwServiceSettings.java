/*
 * Wraps an optional IServiceSettings implementation, fetched once at construction through
 * FeatureUtil.getFeature, and forwards protocol queries and changes to it. When the lookup gives
 * null, each call logs an error. The getters then fall back to the local constants 1 and 2, and
 * setProtocol does nothing.
 */
package com.huawei.featurelayer.sharedfeature.map.services.core;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

public class HwServiceSettings {

    private static final String TAG = "HwServiceSettings";
    private IServiceSettings mServiceSettings = null;

    /**
     * Fallback codes that getHTTP and getHTTPS return only when no implementation was found.
     */
    private static final int HTTP_SERVICE = 1;
    private static final int HTTPS_SERVICE = 2;

    public HwServiceSettings() {
        mServiceSettings = FeatureUtil.getFeature(IServiceSettings.class);
    }

    public int getHTTP() {
        if (mServiceSettings == null) {
            HwLog.e(TAG, "error HwServiceSettings getHTTP, mServiceSettings is null");
            return HTTP_SERVICE;
        }
        return mServiceSettings.getHTTP();
    }
    public int getHTTPS() {
        if (mServiceSettings == null) {
            HwLog.e(TAG, "error HwServiceSettings getHTTPS, mServiceSettings is null");
            return HTTPS_SERVICE;
        }
        return mServiceSettings.getHTTPS();
    }
    public void setProtocol(int protocol) {
        if (mServiceSettings == null) {
            HwLog.e(TAG, "error HwServiceSettings setProtocol, mServiceSettings is null");
            return;
        }
        mServiceSettings.setProtocol(protocol);
    }
}
