package com.huawei.android.powerkit;

/**
 * Stand-in for the system PowerKit SDK's connection listener (com.huawei.android.powerkit).
 */
public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
