/*
 * A device's reply to a request, parsed by Gson: the response text, the answering device's com id,
 * nickname, type and owner id, plus an error code, an item count and a forward flag. The getters
 * and setters only pass values through.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse {
    @SerializedName("responseText")
    private String mResponseText;

    @SerializedName("deviceComId")
    private String mDeviceComId;

    @SerializedName("deviceNickName")
    private String mDeviceNickName;

    @SerializedName("deviceType")
    private int mDeviceType;

    @SerializedName("errorCode")
    private int mErrorCode;

    @SerializedName("itemCount")
    private int mItemCount;

    @SerializedName("deviceOwnerId")
    private String mDeviceOwnerId;

    @SerializedName("isForward")
    private boolean mIsForward;

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public String getDeviceNickName() {
        return mDeviceNickName;
    }

    public String getDeviceOwnerId() {
        return mDeviceOwnerId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public String getResponseText() {
        return mResponseText;
    }

    public boolean isForward() {
        return mIsForward;
    }

    public void setDeviceComId(String deviceComId) {
        this.mDeviceComId = deviceComId;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.mDeviceNickName = deviceNickName;
    }

    public void setDeviceOwnerId(String deviceOwnerId) {
        this.mDeviceOwnerId = deviceOwnerId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setForward(boolean isForward) {
        this.mIsForward = isForward;
    }

    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public void setResponseText(String responseText) {
        this.mResponseText = responseText;
    }
}
