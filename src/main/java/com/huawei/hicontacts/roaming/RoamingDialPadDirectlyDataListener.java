package com.huawei.hicontacts.roaming;

/**
 * Callback that hands over the number picked directly from the roaming dial pad.
 */
public interface RoamingDialPadDirectlyDataListener {
    /**
     * interface for roaming number
     * @param phoneNum
     */
    void selectedDirectlyData(String phoneNum);
}
