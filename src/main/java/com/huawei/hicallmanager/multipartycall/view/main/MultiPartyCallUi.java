/*
 * Contract for the main multi-party call screen. It combines the Ui type, every call-event
 * callback and every layout click callback. On top of these, it adds calls to show or hide the
 * call UI and the beautify effect UI, clear toasts and tips, report call and group member changes,
 * and show elapsed time.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Ui;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;

public interface MultiPartyCallUi extends Ui, MultiPartyCallStateChangedListener,
                                          MultiPartyCallLayoutClickListener{
    void cleanDisplayPanelToastAndTipsStatus();

    void hideEffectBeautifyUi();

    void showEffectBeautifyUi();

    void hideInMultiPartyCallUi();

    void showInMultiPartyCallUi();

    void onCallStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            MultiPartyCall multiPartyCall);

    void onGroupMemberChanged(String groupId, String accountId, boolean isLeave);

    void updateCallElapsedTime(String primary, String sub);

    void onRemoteVideoStart(CallParty callParty);

    void onRemoteVideoStatusUpdated(String videoStatus, int changedType, String attachInfo,
            String contactName);
}
