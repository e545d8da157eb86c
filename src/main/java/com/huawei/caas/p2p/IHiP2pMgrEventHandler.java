/*
 * Receives manager error reports and statistics events with Bundle arguments.
 */
package com.huawei.caas.p2p;

import android.os.Bundle;

public interface IHiP2pMgrEventHandler {
    void onError(int errorCode, String connectId, Bundle args);

    void onStaticsEvent(int event, Bundle args);
}
