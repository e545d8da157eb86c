package com.huawei.android.appbundle.splitinstall;

import com.huawei.android.appbundle.listener.StateUpdatedListener;

/**
 * Hears the state changes of install sessions.
 */
public interface SplitInstallStateUpdatedListener extends StateUpdatedListener<SplitInstallSessionState> {
}
