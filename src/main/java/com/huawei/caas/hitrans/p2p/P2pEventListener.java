package com.huawei.caas.hitrans.p2p;

import android.os.Bundle;

/**
 * P2P Service event listener
 *
 */
public interface P2pEventListener {
    /**
     * on event
     * @param bundle Event data container
     */
    void onP2pEvent(Bundle bundle);
}
