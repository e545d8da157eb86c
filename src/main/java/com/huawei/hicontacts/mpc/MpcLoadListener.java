package com.huawei.hicontacts.mpc;

/**
 * Interface about load data.
 *
 */
public interface MpcLoadListener {
    /**
     * Callback after load data.
     *
     * @param count Load count.
     * @param isSearchMode Search status.
     */
    void afterLoad(int count, boolean isSearchMode);

    /**
     * Callback before load data.
     */
    void beforeLoad();
}
