/*
 * Request for resources of one type for a device, carrying the account, device, locale and model
 * the request needs, plus the wanted file names as JSON array text. isValid is the gate: it checks
 * the fields in turn and treats the country code and the OS language as alternatives. The public
 * constants give the resource type values, and toString sends the account and device IDs through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

/**
 * Entity for Getting resources.
 *
 */
public class GetFullResV2Entity {
    /**
     * 资源类型-振铃
     */
    public static final String RES_TYPE_RING_TONE = "1";
    /**
     * 资源类型-视频卡片
     */
    public static final String RES_TYPE_VIDEO_CARD = "2";
    /**
     * 资源类型-场景替换方式列表
     */
    public static final String RES_TYPE_SCENE_REPLACE_MODE = "3";
    public static final String DEFAULT_VALUE = "default";
    private static final int MAX_LANGUAGE_COUNTRY_CODE_LENGTH = 5;

    /**
     * 账号ID
     */
    private String hwAccountId = null;
    /**
     * 设备ID
     */
    private String deviceId = null;
    /**
     * 设备类型
     */
    private DeviceTypeEnum deviceType = null;
    /**
     * 终端所在国家码
     */
    private String countryCode = null;
    /**
     * 终端操作系统的语言选择
     */
    private String osLanguage = null;
    /**
     * 终端型号
     */
    private String deviceModel = null;
    /**
     * 资源类型
     */
    private String resourceType = null;
    /**
     * 文件名列表，JSON数组格式
     */
    private String fileNameJsonArray = null;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * Checks the resource type, account id, device id, file name list and device model;
     * at least one of the country code and the OS language must be set.
     */
    public boolean isValid() {
        // Each clause short-circuits in order. The locale clause passes when either value is
        // non-empty: countryCode "US" with osLanguage null passes, but both null or empty fails.
        // fileNameJsonArray must be accepted by ResourceFileUtil.isJsonArray, and deviceModel must
        // be non-empty. Because the fields start null, TextUtils.isEmpty treats an unset value and
        // an empty one alike.
        return RegexUtils.isResourceType(resourceType, true) &&
            RegexUtils.isAccountId(hwAccountId, true) && RegexUtils.isDeviceId(deviceId, true)
            && (!TextUtils.isEmpty(countryCode) || !TextUtils.isEmpty(osLanguage))
            && ResourceFileUtil.isJsonArray(fileNameJsonArray) && !TextUtils.isEmpty(deviceModel);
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

    /**
     * deviceType is an enum and null until set; isValid does not look at it.
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Expects the file names as the text of a JSON array, which isValid passes to
     * ResourceFileUtil.isJsonArray.
     */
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
        // The IDs go through MoreStrings.maskPhoneNumber, not toSafeString; the other fields,
        // including the file name JSON, are printed as set.
        return "GetFullResV2Entity{" + "hwAccountId='" + MoreStrings.maskPhoneNumber(hwAccountId)
            + '\'' + ", deviceId='" + MoreStrings.maskPhoneNumber(deviceId) +
            '\'' + ", deviceType=" + deviceType + ", countryCode='" + countryCode
            + '\'' +", osLanguage='" + osLanguage + '\'' + ", deviceModel='" + deviceModel
            + '\'' + ", resourceType='" + resourceType + '\'' + ", fileNameList=" +
            fileNameJsonArray + '}';
    }
}
