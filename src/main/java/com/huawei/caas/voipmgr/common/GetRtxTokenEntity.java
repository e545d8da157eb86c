/*
 * Request for an RTX token: a channel name, a list of user ids and three integer settings on top
 * of BaseEntity. isValid requires the parent's check, a non-empty channel name and a non-empty
 * user list. The integer settings are not validated, and generateType starts at 0.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Parameters for obtaining the RTX token.
 */
public class GetRtxTokenEntity extends BaseEntity {
    // rtx type
    private int rtxType;

    // rtx value type
    private int valueType;

    // channel name
    private String channelName;

    // generate rtx type, default value is 0
    private int generateType = 0;

    // userId list
    private List<String> userIdList;

    public String getChannelName() {
        return this.channelName;
    }

    public int getGenerateType() {
        return this.generateType;
    }

    public int getRtxType() {
        return this.rtxType;
    }

    public List<String> getUserIdList() {
        return this.userIdList;
    }

    public int getValueType() {
        return this.valueType;
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either fails; the
        // user list must be non-null with at least one entry.
        return super.isValid()
            && !TextUtils.isEmpty(this.channelName)
            && this.userIdList != null
            && !this.userIdList.isEmpty();
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Writes the deviceType field inherited from BaseEntity directly.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException; the same holds for setValueType.
     */
    public void setGenerateType(Integer generateType) {
        this.generateType = generateType;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        // Only userIdList goes through MoreStrings.toSafeString; the channel name and the integer
        // settings are printed as stored.
        return new StringBuilder("GetRtxTokenEntity{")
            .append(super.toString())
            .append("channelName = ")
            .append(this.channelName)
            .append("generateType = ")
            .append(this.generateType)
            .append("userIdList = ")
            .append(MoreStrings.toSafeString((this.userIdList == null) ? null : this.userIdList.toString()))
            .append("rtxType = ")
            .append(this.rtxType)
            .append("valueType = ")
            .append(this.valueType)
            .append('}')
            .toString();
    }
}
