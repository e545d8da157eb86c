package com.huawei.hicontacts.sim;

/**
 * Implementations receive the slot whose SIM state changed.
 */
public interface SimStateListener {
    /**
     * Notify sim state changed
     * @param slotId sim card slotid
     */
   void simStateChanged(int slotId);
}
