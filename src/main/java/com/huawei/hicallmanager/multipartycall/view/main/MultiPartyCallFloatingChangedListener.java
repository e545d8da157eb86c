/*
 * Callbacks for a floating view of a multi-party call. They cover party state and camera changes,
 * screen-share state split by video and audio mode, and remote video status updates with their
 * attached text and contact name.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import com.huawei.hicallmanager.multipartycall.data.CallParty;

public interface MultiPartyCallFloatingChangedListener {

    void onMultiPartyCallStateChanged(CallParty callParty,
                                 int oldState, int newState);

    void onCallPartyShareStateChangedInVideo(CallParty callParty, boolean isSharing);

    void onCallPartyShareStateChangedInAudio(CallParty callParty, boolean isSharing);

    void onMultiPartyCallCameraStateChanged(CallParty callParty, boolean isVideoOn);

    void onRemoteVideoStatusUpdated(String videoStatus, int changedType, String attachInfo,
                                    String contactName);
}
