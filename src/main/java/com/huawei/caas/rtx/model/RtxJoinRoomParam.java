package com.huawei.caas.rtx.model;

/**
 * Class of Join Room Param
 */
public class RtxJoinRoomParam {
    /**
     * All fields start at Java defaults: false, null and 0, until their setters are called.
     */
    private boolean isAudioDupSwitchOn;
    private boolean hasVpn;
    private String channelName;
    private int channelType;
    private int mediaType;
    private boolean mIsDelayActive;

    /**
     * 获取会议号码
     *
     * @return 会议号码
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 获取会议类型。
     *
     * @return 会议类型
     */
    public int getChannelType() {
        return channelType;
    }

    /**
     * 音频主动发送的功能是否开启 AudioDup
     *
     * @return 音频主动发送的功能是否开启 AudioDup
     */
    public boolean isAudioDupSwitchOn() {
        return isAudioDupSwitchOn;
    }

    /**
     * 是否延迟激活会议
     *
     * @return 是否延迟激活会议
     */
    public boolean isDelayActive() {
        return mIsDelayActive;
    }

    /**
     * 获取码流的类型
     *
     * @return 码流的类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * 是否链接VPN
     *
     * @return 是否链接VPN
     */
    public boolean hasVpn() {
        return hasVpn;
    }

    /**
     * 设置是否开启AudioDup（音频主动发送）功能。
     *
     * @param isAudioDupSwitchOn 是否开启Audio Dup 功能
     */
    public void setAudioDupSwitchState(boolean isAudioDupSwitchOn) {
        this.isAudioDupSwitchOn = isAudioDupSwitchOn;
    }

    /**
     * 设置入会会议号码。
     *
     * @param channelName 会议号码
     */
    public void setChannelName(String channelName) {
        // The channel name is stored unchecked, so null or empty values pass through to callers.
        this.channelName = channelName;
    }

    /**
     * 设置入会会议类型。
     *
     * @param channelType 会议类型
     */
    public void setChannelType(int channelType) {
        // Channel type and media type are plain ints with no range check here.
        this.channelType = channelType;
    }

    /**
     * 设置是否延迟激活会议
     *
     * @param isDelayActive 是否延迟激活会议
     */
    public void setDelayActive(boolean isDelayActive) {
        // The delay flag is kept in its own field and has no effect on any other field of this
        // class.
        mIsDelayActive = isDelayActive;
    }

    /**
     * 设置码流的类型
     *
     * @param mediaType 选择的码流的类型
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * VPN连接状态设置
     *
     * @param hasVpn true表示设定连接VPN，false表示没有连接VPN。
     */
    public void setVpnState(boolean hasVpn) {
        this.hasVpn = hasVpn;
    }
}
