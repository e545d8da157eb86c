/*
 * Turns P2P callback events into EventEntity records with the constant 157 and the given event
 * code, and hands them to the shared EventReporter. Errors go out as event 101 with report
 * argument 1, and statistics go out with their own code, error 0, an empty message and report
 * argument 2.
 */
package com.huawei.caas.p2p;

import android.os.Bundle;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;

public class Hip2pMgrEventHandlerImpl implements IHiP2pMgrEventHandler {
    private static final String TAG = "Hip2pMgrEventHandlerImpl";

    /**
     * Used only by onError, so every fault report is sent with report argument 1.
     */
    private void reportFaultEvent(int eventCode, int errCode, String errMsg, Bundle data) {
        EventReporter.getInstance().report(1,
                new EventEntity(157, eventCode, errCode, errMsg, data));
    }

    @Override
    public void onError(int errCode, String errorDescription, Bundle data) {
        HwLogUtil.d(TAG, "P2P traversal err, errCode: " + errCode + ", desc: " + errorDescription);
        reportFaultEvent(101, errCode, errorDescription, data);
    }

    @Override
    public void onStaticsEvent(int eventCode, Bundle data) {
        // Statistics carry error code 0 and an empty message, and the caller's Bundle is passed
        // through unchanged.
        EventEntity event = new EventEntity(
                                        157,
                                        eventCode,
                                        0,
                                        "",
                                        data);
        EventReporter.getInstance().report(2, event);
    }
}
