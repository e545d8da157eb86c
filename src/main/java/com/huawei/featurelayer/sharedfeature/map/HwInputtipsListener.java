package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.help.HwTip;

import java.util.List;

/**
 * Search result callback function for auto completion. It is used to return auto completion list and corresponding result.
 */
public interface HwInputtipsListener {
    /**
     * Callback of auto completion search. It returns auto completion result and result code.
     * @param tiplist auto completion list returned by an input key word
     * @param rCode result code
     */
    void onGetInputtips(List<HwTip> tiplist, int rCode);
}
