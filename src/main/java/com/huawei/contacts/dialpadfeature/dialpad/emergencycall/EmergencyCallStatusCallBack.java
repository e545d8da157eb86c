/*
 * Listener that the geo-code helper calls after a query finishes or fails.
 */
package com.huawei.contacts.dialpadfeature.dialpad.emergencycall;

public interface EmergencyCallStatusCallBack {
    /**
     * refresh status change
     */
    void emergencyCallStatusChange();
}
