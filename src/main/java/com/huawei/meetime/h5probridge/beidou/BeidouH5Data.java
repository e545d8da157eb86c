/*
 * Holds one set of values as a plain mutable bean: account and device identity, a list of
 * BeidouUserInfo, one BeidouMsgInfo, reply timing, acknowledgement and SMC flags, an
 * authentication result, a sound-wave file string and an audio duration. Code fills it through the
 * setters and reads it back through the getters. No method checks or transforms a value, so each
 * getter returns exactly what the last matching setter stored. If no setter was called, a getter
 * returns the Java default: null, 0, 0L or false. Calls may come in any order, and no state is
 * shared beyond the list and message objects it references.
 */
package com.huawei.meetime.h5probridge.beidou;

import java.util.List;

public class BeidouH5Data {
    private String accountId;

    private boolean isSender;

    /**
     * Stored by reference: setUserInfoList keeps the caller's list object and getUserInfoList
     * hands that same object back, so later changes through either side are visible to both.
     */
    private List<BeidouUserInfo> userInfoList;

    private BeidouMsgInfo msgInfo;

    private int replyPeriod;

    /**
     * Kept as a long while replyPeriod is an int; its getter is named getReplySTime, not
     * getReplyTime.
     */
    private long replyTime;

    private boolean isSupportAck;

    private String comId;

    private String deviceId;

    private String fileSoundWave;

    /**
     * A plain String; nothing in this class parses or validates its content.
     */
    private String smcMapLocationDataJson;

    /**
     * Stays 0 until setAuthenticationResult is called, so a result of 0 cannot be told apart from
     * one that was never set.
     */
    private int authenticationResult;

    private boolean isSmcSwitchEnabled;

    private int audioDuration;

    /**
     * 设置audioDuration
     *
     * @param audioDuration audioDuration
     */
    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    /**
     * 设置accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置sender
     *
     * @param sender sender
     */
    public void setSender(boolean sender) {
        isSender = sender;
    }

    /**
     * 设置UserInfoList
     *
     * @param userInfoList userInfoList
     */
    public void setUserInfoList(List<BeidouUserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * 设置msgInfo
     *
     * @param msgInfo msgInfo
     */
    public void setMsgInfo(BeidouMsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * 设置replyPeriod
     *
     * @param replyPeriod replyPeriod
     */
    public void setReplyPeriod(int replyPeriod) {
        this.replyPeriod = replyPeriod;
    }

    /**
     * 设置replyTime
     *
     * @param replyTime replyTime
     */
    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * 设置setSupportAck
     *
     * @param supportAck supportAck
     */
    public void setSupportAck(boolean supportAck) {
        isSupportAck = supportAck;
    }

    /**
     * 设置setComId
     *
     * @param comId comId
     */
    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * 设置deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置fileSoundWave
     *
     * @param fileSoundWave fileSoundWave
     */
    public void setFileSoundWave(String fileSoundWave) {
        this.fileSoundWave = fileSoundWave;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isSender() {
        return isSender;
    }

    public boolean isSupportAck() {
        return isSupportAck;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public List<BeidouUserInfo> getUserInfoList() {
        return userInfoList;
    }

    public BeidouMsgInfo getMsgInfo() {
        return msgInfo;
    }

    public int getReplyPeriod() {
        return replyPeriod;
    }

    /**
     * Returns replyTime despite the STime spelling, so callers must use this exact name to read
     * the value set by setReplyTime.
     */
    public long getReplySTime() {
        return replyTime;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFileSoundWave() {
        return fileSoundWave;
    }

    public int getAuthenticationResult() {
        return authenticationResult;
    }

    public void setAuthenticationResult(int authenticationResult) {
        this.authenticationResult = authenticationResult;
    }

    public boolean isSmcSwitchEnabled() {
        return isSmcSwitchEnabled;
    }

    public void setSmcSwitchEnabled(boolean smcSwitchEnabled) {
        isSmcSwitchEnabled = smcSwitchEnabled;
    }

    public String getSmcMapLocationDataJson() {
        return smcMapLocationDataJson;
    }

    public void setSmcMapLocationDataJson(String smcMapLocationDataJson) {
        this.smcMapLocationDataJson = smcMapLocationDataJson;
    }
}
