// Stand-in for the RCS service library's bind-status listener (outside code, not served by any
// registry): told when the RCS messaging service has been connected.
package com.huawei.rcs;

/**
 * Listener of the RCS service binding.
 */
public interface RCSServiceListener {
    /**
     * The RCS service is connected and its callbacks are registered.
     */
    void onServiceConnected();
}
