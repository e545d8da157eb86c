/*
 * Click callbacks for the menu panel's buttons: message, effects, screen sharing and invitations,
 * members, party invite and audio emoji.
 */
package com.huawei.hicallmanager.view.panel.listener;

public interface MenuPanelClickListener {
    void onMessageButtonClicked();

    void onEffectButtonClicked();

    void onShareScreenButtonClicked();

    void onInviteShareScreenButtonClicked();

    void onMemberButtonClicked();

    void onInviteToPartyButtonClicked();

    void onAudioEmojiButtonClicked();
}
