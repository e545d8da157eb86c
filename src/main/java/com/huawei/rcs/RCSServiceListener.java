package com.huawei.rcs;

/**
 * Listener of the RCS messaging service binding: told when the service has been connected.
 */
public interface RCSServiceListener {
    /**
     * The RCS service is connected and its callbacks are registered.
     */
    void onServiceConnected();
}
