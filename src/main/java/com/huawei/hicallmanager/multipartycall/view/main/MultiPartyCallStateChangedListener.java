/*
 * Package-private set of call-event callbacks covering connection, parties added, per-party state,
 * info, camera and share changes, video subscription, and thermal level.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import com.huawei.hicallmanager.multipartycall.data.CallParty;

import java.util.List;

interface MultiPartyCallStateChangedListener {
    void onMultiPartyCallConnected();

    void onNewCallPartiesAdded(List<CallParty> callPartyList);

    /**
     * States arrive as plain ints, and MultiPartyCallBaseLayout maps them to alerting, active or
     * disconnected callbacks.
     */
    void onCallPartyStateChanged(CallParty callParty, int oldState, int state);

    void onVideoSubscribed(CallParty callParty);

    void onAllCallPartyInfoUpdated();

    void onCallPartyInfoUpdated(CallParty callParty);

    void onCallPartyCameraStateChanged(CallParty callParty, boolean isVideoOn);

    void onCallPartyShareStateChangedInVideo(CallParty callParty, boolean isSharing);

    void onCallPartyShareStateChangedInAudio(CallParty callParty, boolean isSharing);

    void onThermalChanged(int level);
}
