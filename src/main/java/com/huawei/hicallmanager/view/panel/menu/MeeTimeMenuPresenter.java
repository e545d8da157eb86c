/*
 * Declares the operations a menu panel presenter exposes. These cover loading the panel items,
 * showing call time and duration, per-item tips, animations, enabling and transparency. They also
 * cover refreshing mute, video, camera and share buttons, a call-limitation tip, and closing or
 * switching the camera.
 */
package com.huawei.hicallmanager.view.panel.menu;

public interface MeeTimeMenuPresenter {
    void loadMenuPanelItems();

    void enableCallTime(boolean isEnabled);
    void setCallTime(String callDuration, String callSession);

    void showMenuButtonTips(MenuPanelItem menuPanelItem, boolean isShown);
    void showMenuButtonAnimation(MenuPanelItem menuPanelItem, boolean isShown);

    void enableButton(MenuPanelItem menuPanelItem, boolean isEnabled);
    void alphaButton(MenuPanelItem menuPanelItem, boolean isAlpha);

    void updateVoiceCallMuteButton(boolean ignoreUiVisibility);
    void updateVideoCallRelatedButton(boolean initButton);
    void updateCameraRelatedButton(boolean startCameraImmediately);

    void updateShareButtonState();

    void showCallLimitationTip(long timeLeftMills);
    void destroyCallLimitationTip();

    void closeCamera();
    void showLocalCameraChangeTips(final boolean isBackCameraOpen, final boolean delay);
}
