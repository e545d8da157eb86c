/*
 * Reports a SIM card's free space and capacity, plus whether ADN, email and ANR records are
 * enabled and their free and total counts.
 */
package com.huawei.hicontacts.sim;

public interface SimConfig {
    int getAvailableFreeSpace();

    int getSimCapacity();

    boolean isAdnEnabled();

    boolean isEmailEnabled();

    int getEmailFreeRecords();

    int getEmailCapacity();

    boolean isAnrEnabled();

    int getAnrFreeRecords();

    int getAnrCapacity();
}
