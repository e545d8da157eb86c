/*
 * Groups the values for one speak request as plain fields with getter and setter pairs; nothing is
 * computed or checked, so each getter returns exactly what the last matching setter stored, or the
 * field's initial value.
 */
package com.huawei.kit.tts.bean;

import java.util.Map;

public class AsSpeakParams {
    /**
     * Int fields without an initializer, such as this one, read as 0 until set.
     */
    private int mAudioDeviceType;

    private int mCompressRate;

    /**
     * No initializer, so getExtensionHeader returns null until a map is set; the setter keeps the
     * caller's map reference, so later changes the caller makes to that map show through the
     * getter.
     */
    private Map<String, String> mExtensionHeader;

    private String mLanguage = "";

    private int mPitch;

    /**
     * Also left null by default, unlike the other string fields, which start as empty strings.
     */
    private String mRequestType;

    private String mSession = "";

    private int mSpeaker;

    private int mSpeed;

    private int mStreamType;

    /**
     * Explicitly set to 0, the same value an int field would get anyway.
     */
    private int mSynthesisMode = 0;

    /**
     * Defaults to the string "text" rather than empty, so the getter returns it when setTextType
     * is never called.
     */
    private String mTextType = "text";

    private String mUtteranceId = "";

    private int mVolume;

    public int getAudioDeviceType() {
        return mAudioDeviceType;
    }

    public int getCompressRate() {
        return mCompressRate;
    }

    public Map<String, String> getExtensionHeader() {
        return mExtensionHeader;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getPitch() {
        return mPitch;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public String getSession() {
        return mSession;
    }

    public int getSpeaker() {
        return mSpeaker;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public int getSynthesisMode() {
        return mSynthesisMode;
    }

    public String getTextType() {
        return mTextType;
    }

    public String getUtteranceId() {
        return mUtteranceId;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setAudioDeviceType(int audioDeviceType) {
        this.mAudioDeviceType = audioDeviceType;
    }

    public void setCompressRate(int compressRate) {
        mCompressRate = compressRate;
    }

    public void setExtensionHeader(Map<String, String> extensionHeader) {
        mExtensionHeader = extensionHeader;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public void setSession(String session) {
        mSession = session;
    }

    public void setSpeaker(int speaker) {
        mSpeaker = speaker;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public void setSynthesisMode(int synthesisMode) {
        mSynthesisMode = synthesisMode;
    }

    public void setTextType(String textType) {
        mTextType = textType;
    }

    public void setUtteranceId(String utteranceId) {
        mUtteranceId = utteranceId;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }
}
