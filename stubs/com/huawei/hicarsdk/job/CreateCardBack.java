/*
 * Stand-in for the HiCar SDK's card creation callback (com.huawei.hicarsdk.job.CreateCardBack).
 */
package com.huawei.hicarsdk.job;

public interface CreateCardBack {
    /** The car host created the card and gave it this id. */
    void callBack(int cardId);

    /** The car host's card service went away before the card was created. */
    void remoteServiceNotRunning();
}
