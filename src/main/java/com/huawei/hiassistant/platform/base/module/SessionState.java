package com.huawei.hiassistant.platform.base.module;

/**
 * Mutable per-session flags and settings with no synchronization. locationInfo and voiceLanguage
 * stay null until they are set.
 */
public class SessionState {
    private boolean isInDriveMode;

    private String locationInfo;

    private String voiceLanguage;

    /**
     * Voice input is on by default, while the experience plan switch and privacy agreement both
     * start false.
     */
    private boolean isUserVoiceInput = true;

    private boolean userExperiencePlanSwitch = false;

    /**
     * Starts false, so code that checks for agreement treats a new session as not having agreed
     * until setPrivacyAgreement(true) is called.
     */
    private boolean isPrivacyAgreement = false;

    /**
     * get location info
     *
     * @return The location info
     */
    public String getLocationInfo() {
        // May be null if setLocationInfo was never called.
        return locationInfo;
    }

    /**
     * get voice language
     *
     * @return The voice language
     */
    public String getVoiceLanguage() {
        // May be null if setVoiceLanguage was never called.
        return voiceLanguage;
    }

    /**
     * in drive mode
     *
     * @return The isDriveMode true or false
     */
    public boolean isInDriveMode() {
        return isInDriveMode;
    }

    /**
     * has agree privacy agreement
     *
     * @return isPrivacyAgreement true or false
     */
    public boolean isPrivacyAgreement() {
        return isPrivacyAgreement;
    }

    /**
     * start user experience plan
     *
     * @return userExperiencePlanSwitch true or false
     */
    public boolean isUserExperiencePlanSwitch() {
        return userExperiencePlanSwitch;
    }

    /**
     * is user voice enable
     *
     * @return isUserVoiceInput true or false
     */
    public boolean isUserVoiceInput() {
        return isUserVoiceInput;
    }

    /**
     * set drive mode
     *
     * @param isInDriveMode  true or false
     */
    public void setInDriveMode(boolean isInDriveMode) {
        this.isInDriveMode = isInDriveMode;
    }

    /**
     * set location info
     *
     * @param locationInfo  locationInfo info
     */
    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * set agree privacy agreement or not
     *
     * @param privacyAgreement  true or false
     */
    public void setPrivacyAgreement(boolean privacyAgreement) {
        isPrivacyAgreement = privacyAgreement;
    }

    /**
     * Set user experience plan switch state.
     *
     * @param userExperiencePlanSwitch switch state
     */
    public void setUserExperiencePlanSwitch(boolean userExperiencePlanSwitch) {
        this.userExperiencePlanSwitch = userExperiencePlanSwitch;
    }

    /**
     * Set  is open voice input
     *
     * @param userVoiceInput voice input state
     */
    public void setUserVoiceInput(boolean userVoiceInput) {
        isUserVoiceInput = userVoiceInput;
    }

    /**
     * Set language state
     *
     * @param voiceLanguage language info
     */
    public void setVoiceLanguage(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }
}
