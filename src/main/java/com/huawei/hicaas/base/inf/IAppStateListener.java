package com.huawei.hicaas.base.inf;

/**
 * Listener that CaasServiceApi tells when the app's HA, HiCall or HiCall privacy state changes.
 */
public interface IAppStateListener {
    void onHaStateChanged(boolean isEnable);

    void onHiCallStateChanged(boolean isResume);

    void onHiCallPrivacyStateChanged(boolean isSuccess);
}
