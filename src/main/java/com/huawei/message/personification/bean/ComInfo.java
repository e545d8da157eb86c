/*
 * A Gson-mapped bean that carries the communication details for one conversation: the local
 * device's com id, type and UDID, whether the chat is with a device or is a group, and the peer's
 * account id, com id and phone number. Each setter returns the same instance so that calls can be
 * chained, as the dispatcher's getComInfo does when it fills a bean from a thread record.
 */
package com.huawei.message.personification.bean;

import com.google.gson.annotations.SerializedName;

public class ComInfo {

    /**
     * The JSON keys drop the "m" prefix, so serialized output uses these names rather than the
     * field names.
     */
    @SerializedName(value = "deviceComId")
    private String mDeviceComId;

    /**
     * Stays 0 when no value is set or parsed.
     */
    @SerializedName(value = "deviceType")
    private int mDeviceType;

    @SerializedName(value = "deviceUDID")
    private String mDeviceUDID;

    @SerializedName(value = "isChatWithDevice")
    private boolean mIsChatWithDevice;

    @SerializedName(value = "isGroup")
    private boolean mIsGroup;

    @SerializedName(value = "peerAccountId")
    private String mPeerAccountId;

    @SerializedName(value = "peerComId")
    private String mPeerComId;

    @SerializedName(value = "peerPhoneNumber")
    private String mPeerPhoneNumber;

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceUDID() {
        return mDeviceUDID;
    }

    public String getPeerAccountId() {
        return mPeerAccountId;
    }

    public String getPeerComId() {
        return mPeerComId;
    }

    public String getPeerPhoneNumber() {
        return mPeerPhoneNumber;
    }

    public boolean isChatWithDevice() {
        return mIsChatWithDevice;
    }

    public boolean isGroup() {
        return mIsGroup;
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public ComInfo setChatWithDevice(boolean isChatWithDevice) {
        mIsChatWithDevice = isChatWithDevice;
        return this;
    }

    public ComInfo setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
        return this;
    }

    public ComInfo setDeviceType(int deviceType) {
        mDeviceType = deviceType;
        return this;
    }
    public ComInfo setDeviceUDID(String deviceUDID) {
        mDeviceUDID = deviceUDID;
        return this;
    }

    public ComInfo setGroup(boolean isGroup) {
        mIsGroup = isGroup;
        return this;
    }

    public ComInfo setPeerAccountId(String peerAccountId) {
        mPeerAccountId = peerAccountId;
        return this;
    }

    public ComInfo setPeerComId(String peerComId) {
        mPeerComId = peerComId;
        return this;
    }

    public ComInfo setPeerPhoneNumber(String peerPhoneNumber) {
        mPeerPhoneNumber = peerPhoneNumber;
        return this;
    }
}
