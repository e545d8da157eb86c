package com.huawei.caas.hiconnector.server;

import com.huawei.usp.UspMessage;

/**
 * Listener of the connector's state: the enable switches (calls enabled, privacy and analytics
 * agreed) and the connection state with the event that changed it.
 */
public interface IfCntorStateListener {
    void onEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree);

    void onStateChanged(int connState, int event, UspMessage uspMessage);
}
