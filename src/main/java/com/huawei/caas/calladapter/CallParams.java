package com.huawei.caas.calladapter;

import android.opengl.EGLContext;

/**
 * CallParams
 */
public class CallParams {
    /**
     * INVALID_AUDIO_HOST_TYPE
     */
    public static final int INVALID_AUDIO_HOST_TYPE = 0xFF;
    private static final String TAG = "CallParams";

    private EGLContext mEglContext;

    private int mCapability;

    /**
     * Zero is the default when setAudioApi is never called.
     */
    private int mAudioApi = 0;

    private int mAudioHolingControlMode = 0;

    /**
     * The NG route starts enabled; the Agora and HRTSA routes start disabled unless enabled
     * explicitly.
     */
    private boolean mIsNgRtnEnabled = true;

    private boolean mIsAgoraRtnEnabled;

    private boolean mIsHRTSARtnEnabled;

    private int mForceRtxType;

    /**
     * The host type starts at INVALID_AUDIO_HOST_TYPE (0xFF, or 255) until setAudioHostType is
     * called, so readers can tell that no value was set.
     */
    private int mAudioHostType = INVALID_AUDIO_HOST_TYPE;

    private boolean mIsSendAlertingDirectly = false;

    private boolean mSupportVsSwitch;

    private boolean mIsEarlyJoinEnabled = false;

    private int mLocalDisplayTypeForIncoming;

    private boolean mIsSupportDeviceOfflineTip;

    private boolean mIsSrModelEnabled;

    /**
     * This is set only together with mIsSrModelEnabled in enableSrModel, and it may be null even
     * when the model is enabled.
     */
    private String mSrModelPath;

    /**
     * Enable agora rtn
     *
     * @param isEnable boolean
     */
    public void enableAgoraRtn(boolean isEnable) {
        mIsAgoraRtnEnabled = isEnable;
    }

    /**
     * Enable early join
     *
     * @param isEnable boolean
     */
    public void enableEarlyJoin(boolean isEnable) {
        mIsEarlyJoinEnabled = isEnable;
    }

    /**
     * Enable HRTSA rtn
     *
     * @param isEnable boolean
     */
    public void enableHRTSARtn(boolean isEnable) {
        mIsHRTSARtnEnabled = isEnable;
    }

    /**
     * Enable NG rtn
     *
     * @param isEnable boolean
     */
    public void enableNgRtn(boolean isEnable) {
        mIsNgRtnEnabled = isEnable;
    }

    /**
     * enable sr model
     *
     * @param isEnable boolean
     * @param srModelPath String
     */
    public void enableSrModel(boolean isEnable, String srModelPath) {
        // The enable flag and the path are saved as given; neither is checked.
        mIsSrModelEnabled = isEnable;
        mSrModelPath = srModelPath;
    }

    /**
     * Get audio api
     *
     * @return int int
     */
    public int getAudioApi() {
        return mAudioApi;
    }

    /**
     * get host type for audio
     *
     * @return int int
     */
    public int getAudioHostType() {
        return mAudioHostType;
    }

    /**
     * get audio howling control.
     *
     * @return int audio howling control mode
     */
    public int getAudioHowlingControlMode() {
        // The field name is spelled "Holing", but it is the same value that the howling control
        // setter and getter use.
        return mAudioHolingControlMode;
    }

    /**
     * Get capability
     *
     * @return capability
     */
    public int getCapability() {
        return mCapability;
    }

    /**
     * Get egl context
     *
     * @return EGLContext
     */
    public EGLContext getEglContext() {
        return mEglContext;
    }

    /**
     * get force rtx type
     *
     * @return force rtx type
     */
    public int getForceRtxType() {
        return mForceRtxType;
    }

    /**
     * get local display type for incoming call
     *
     * @return local display type for incoming call
     */
    public int getLocalDisplayTypeForIncoming() {
        return mLocalDisplayTypeForIncoming;
    }

    /**
     * get sr model file path
     *
     * @return sr model file path
     */
    public String getSrModelPath() {
        return mSrModelPath;
    }

    /**
     * get whether vs switch is supported
     *
     * @return is vs switch supported
     */
    public boolean getSupportVsSwitch() {
        return mSupportVsSwitch;
    }

    /**
     * Whether agora rtn is enabled
     *
     * @return boolean boolean
     */
    public boolean isAgoraRtnEnabled() {
        return mIsAgoraRtnEnabled;
    }

    /**
     * Whether early join enabled
     *
     * @return boolean boolean
     */
    public boolean isEarlyJoinEnabled() {
        return mIsEarlyJoinEnabled;
    }

    /**
     * Whether HRTSA rtn enabled
     *
     * @return boolean boolean
     */
    public boolean isHRTSARtnEnabled() {
        return mIsHRTSARtnEnabled;
    }

    /**
     * Whether NG rtn enabled
     *
     * @return boolean boolean
     */
    public boolean isNgRtnEnabled() {
        return mIsNgRtnEnabled;
    }

    /**
     * to get is send alerting directly
     *
     * @return is send alerting directly
     */
    public boolean isSendAlertingDirectly() {
        return mIsSendAlertingDirectly;
    }

    /**
     * to check whether sr model is enabled.
     *
     * @return is sr model enabled
     */
    public boolean isSrModelEnabled() {
        return mIsSrModelEnabled;
    }

    /**
     * whether device offline tip is supported
     *
     * @return mIsSupportDeviceOfflineTip
     */
    public boolean isSupportDeviceOfflineTip() {
        return mIsSupportDeviceOfflineTip;
    }

    /**
     * Check whether valid
     *
     * @return boolean boolean
     */
    public boolean isValid() {
        // Only the EGL context is checked; every other field may hold its default and the object
        // still counts as valid.
        return mEglContext != null;
    }

    /**
     * Set audio api
     *
     * @param api int
     */
    public void setAudioApi(int api) {
        mAudioApi = api;
    }

    /**
     * set host type for audio
     *
     * @param hostType int
     */
    public void setAudioHostType(int hostType) {
        mAudioHostType = hostType;
    }

    /**
     * set audio howling control.
     *
     * @param mode int
     */
    public void setAudioHowlingControlMode(int mode) {
        mAudioHolingControlMode = mode;
    }

    /**
     * Set capability
     *
     * @param capability int
     */
    public void setCapability(int capability) {
        mCapability = capability;
    }

    /**
     * Set egl context
     *
     * @param eglContext EGLContext
     */
    public void setEglContext(EGLContext eglContext) {
        mEglContext = eglContext;
    }

    /**
     * set force rtx type
     *
     * @param forceRtxType int
     */
    public void setForceRtxType(int forceRtxType) {
        mForceRtxType = forceRtxType;
    }

    /**
     * to set send alerting directly
     *
     * @param isSendAlertingDirectly boolean
     */
    public void setIsSendAlertingDirectly(boolean isSendAlertingDirectly) {
        mIsSendAlertingDirectly = isSendAlertingDirectly;
    }

    /**
     * to set local display type for incoming call
     *
     * @param localDisplayTypeForIncoming int
     */
    public void setLocalDisplayTypeForIncoming(int localDisplayTypeForIncoming) {
        mLocalDisplayTypeForIncoming = localDisplayTypeForIncoming;
    }

    /**
     * set whether device offline tip is supported
     *
     * @param isSupport boolean
     */
    public void setSupportDeviceOfflineTip(boolean isSupport) {
        mIsSupportDeviceOfflineTip = isSupport;
    }

    /**
     * set whether vs switch is supported
     *
     * @param supportVsSwitch boolean
     */
    public void setSupportVsSwitch(boolean supportVsSwitch) {
        mSupportVsSwitch = supportVsSwitch;
    }

    /**
     * To string
     *
     * @return String string
     */
    @Override
    public String toString() {
        // Only some fields are printed here; the routing flags, the EGL context and the sr model
        // path are left out.
        return "CallParams{" +
            super.toString() +
            ", capability = " +
            mCapability +
            ", audioApi = " +
            mAudioApi +
            ", hostType = " +
            mAudioHostType +
            ", mAudioHolingControlMode = " +
            mAudioHolingControlMode +
            ", mIsSendAlertingDirectly = " +
            mIsSendAlertingDirectly +
            ", mLocalDisplayTypeForIncoming = " +
            mLocalDisplayTypeForIncoming +
            ", mIsEarlyJoinEnabled = " +
            mIsEarlyJoinEnabled +
            "}";
    }
}
