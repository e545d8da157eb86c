package com.huawei.haf.bundle;

/**
 * Hears the state changes of module install sessions.
 */
public interface InstallStateListener {
    void onStateUpdate(InstallSessionState state);
}
