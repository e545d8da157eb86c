/*
 * Carries feature switches and a maximum audio recording duration as a plain bean with five
 * boolean flags and one String. Each setter stores its argument unchanged, and the matching getter
 * returns it. The booleans read false and the duration reads null until their setters are called.
 * Getter and setter names do not always mirror each other, so each pair must be looked up as
 * written.
 */
package com.huawei.meetime.h5probridge.beidou;

public class BeidouH5FaqHelper {
    private boolean mIsSupportSmcSendText;

    private boolean mIsPictureCrowdTestingCenter;

    private boolean mIsSupportSmcSendAudioFlag;

    private boolean mIsSupportSmcSendImage;

    /**
     * Stored as a String, not a number; turning it into a duration is left to whoever reads it,
     * and null means it was never set.
     */
    private String mAudioRecordingMaxDuration;

    private boolean mIsTrsNetworkSmcSwitchEnable;

    public String getAudioRecordingMaxDuration() {
        return mAudioRecordingMaxDuration;
    }

    /**
     * The getter repeats the Is prefix, while the matching setter is setIsSupportSmcSendAudioFlag.
     */
    public boolean isIsSupportSmcSendAudioFlag() {
        return mIsSupportSmcSendAudioFlag;
    }

    public boolean isPictureCrowdTestingCenter() {
        return mIsPictureCrowdTestingCenter;
    }

    public boolean isSupportSmcSendImage() {
        return mIsSupportSmcSendImage;
    }

    public boolean isSupportSmcSendText() {
        return mIsSupportSmcSendText;
    }

    public boolean isTrsNetworkSmcSwitchEnable() {
        return mIsTrsNetworkSmcSwitchEnable;
    }

    /**
     * 设置AudioRecordingMaxDuration
     *
     * @param audioRecordingMaxDuration audioRecordingMaxDuration
     */
    public void setAudioRecordingMaxDuration(String audioRecordingMaxDuration) {
        mAudioRecordingMaxDuration = audioRecordingMaxDuration;
    }

    /**
     * 设置ISSupportSmcSendText
     *
     * @param isSendText isSendText
     */
    public void setISSupportSmcSendText(boolean isSendText) {
        mIsSupportSmcSendText = isSendText;
    }

    /**
     * 设置IsPictureCrowdTestingCenter
     *
     * @param isPictureCrowdTestingCenter isPictureCrowdTestingCenter
     */
    public void setIsPictureCrowdTestingCenter(boolean isPictureCrowdTestingCenter) {
        mIsPictureCrowdTestingCenter = isPictureCrowdTestingCenter;
    }

    /**
     * 支持SmcSendAudioFlag
     *
     * @param isSupportSmcSendAudioFlag isSupportSmcSendAudioFlag
     */
    public void setIsSupportSmcSendAudioFlag(boolean isSupportSmcSendAudioFlag) {
        mIsSupportSmcSendAudioFlag = isSupportSmcSendAudioFlag;
    }

    /**
     * 支持SmcSendImage
     *
     * @param isSupportSmcSendImage isSupportSmcSendImage
     */
    public void setIsSupportSmcSendImage(boolean isSupportSmcSendImage) {
        mIsSupportSmcSendImage = isSupportSmcSendImage;
    }

    /**
     * 设置TrsNetworkSmcSwitchEnable
     *
     * @param isTrsNetworkSmcSwitchEnable isTrsNetworkSmcSwitchEnable
     */
    public void setTrsNetworkSmcSwitchEnable(boolean isTrsNetworkSmcSwitchEnable) {
        mIsTrsNetworkSmcSwitchEnable = isTrsNetworkSmcSwitchEnable;
    }
}
