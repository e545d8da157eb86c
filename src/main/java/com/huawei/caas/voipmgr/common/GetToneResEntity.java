/*
 * Request for tone resources: account, device and locale details plus the resource type and the
 * names of the tone files wanted. It does not extend BaseEntity and has no isValid. Every field
 * has a default, so a caller only needs to set the ones that differ, and toString renders all of
 * them.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;

/**
 * Parameters used to obtain tone resources.
 */
public class GetToneResEntity {
    /**
     * Default value of resourceType.
     */
    private static final String RESOURCE_TYPE_AUDIO = "1";
    private String hwAccountId = null;
    private String deviceId = null;
    /**
     * Defaults to HANDSET; the account id, device id, country code and language start null.
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;
    private String countryCode = null;
    private String osLanguage = null;
    private String deviceModel = "unknow";
    private String resourceType = RESOURCE_TYPE_AUDIO;
    /**
     * Holds JSON array text, not a list: seven .ogg file names in one string. The setter replaces
     * the whole text, and nothing here parses or checks it, so whatever a caller sets is passed on
     * as is.
     */
    private String fileNameJsonArray = "[\"0001_busy.ogg\", \"3_waiting.ogg\", \"0020_unreachable.ogg\", "
                                        + "\"0080_no_response.ogg\", \"power_off.ogg\", "
                                        + "\"1_peer_hicall_disable.ogg\", \"offline_too_long.ogg\"]";

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public DeviceTypeEnum getDeviceType() {
        return this.deviceType;
    }

    public String getFileNameJsonArray() {
        return this.fileNameJsonArray;
    }

    public String getHwAccountId() {
        return this.hwAccountId;
    }

    public String getOsLanguage() {
        return this.osLanguage;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        // Only the account id and device id go through MoreStrings.toSafeString; the file list is
        // appended as its raw JSON text.
        return "GetFullResV2Entity{"
            + "hwAccountId='" + MoreStrings.toSafeString(this.hwAccountId) + '\''
            + ", deviceId='" + MoreStrings.toSafeString(this.deviceId) + '\''
            + ", deviceType=" + this.deviceType
            + ", countryCode='" + this.countryCode + '\''
            + ", osLanguage='" + this.osLanguage + '\''
            + ", deviceModel='" + this.deviceModel + '\''
            + ", resourceType='" + this.resourceType + '\''
            + ", fileNameList=" + this.fileNameJsonArray
            + '}';
    }
}
