package com.huawei.mediaeffect;

/**
 * Monitoring camera switching
 */
public interface MsgMediaEffectSwitchCameraListener {

    /**
     * Called when the button for switching between the front and rear cameras is clicked.
     **/
    void onCameraSwitchClick();

    /**
     * Called when the rear video recording ends.
     **/
    void onCameraRearRecordEnd();

}
