/*
 * Gathers account and device details into one message entity: a user id, several tokens, a brand,
 * a push token type, an app id, a package name, a country code, a device id and extra info. Every
 * field has a plain getter and setter with no checks. toJsonString passes the whole object to
 * JsonUtil.createJsonString. The fields are declared in two groups, the second one after
 * toJsonString, and both groups carry @Packed in the same way.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.utils.JsonUtil;

public class IMAccountInfoReq implements IMessageEntity {
    @Packed
    private String AGCToken;
    @Packed
    private int brand;
    @Packed
    private String extraInfo;
    @Packed
    private String pushToken;
    @Packed
    private int pushTokenType;
    /**
     * Only tokenType has a non-zero default: it starts at 2. brand and pushTokenType start at 0,
     * and every string starts as null.
     */
    @Packed
    private int tokenType = 2;
    @Packed
    private String userId;

    public String getAGCToken() {
        return this.AGCToken;
    }

    public int getBrand() {
        return this.brand;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public int getPushTokenType() {
        return this.pushTokenType;
    }

    public int getTokenType() {
        return this.tokenType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAGCToken(String str) {
        this.AGCToken = str;
    }

    public void setBrand(int i) {
        this.brand = i;
    }

    public void setExtraInfo(String str) {
        this.extraInfo = str;
    }

    public void setPushToken(String str) {
        this.pushToken = str;
    }

    public void setPushTokenType(int i) {
        this.pushTokenType = i;
    }

    public void setTokenType(int i) {
        this.tokenType = i;
    }

    public void setUserId(String str) {
        this.userId = str;
    }

    public String toJsonString() {
        return JsonUtil.createJsonString(this);
    }

    /**
     * The class has no explicit constructor, so this second group of fields, like the first, is
     * filled only through the setters.
     */
    @Packed
    private String accessToken;
    @Packed
    private String appId;
    @Packed
    private String countryCode;
    @Packed
    private String deviceId;
    @Packed
    private String packageName;
    /**
     * serviceToken and accessToken are separate fields from AGCToken and pushToken, and each is
     * set on its own.
     */
    @Packed
    private String serviceToken;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getServiceToken() {
        return this.serviceToken;
    }

    public void setAccessToken(String str) {
        this.accessToken = str;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setCountryCode(String str) {
        this.countryCode = str;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setServiceToken(String str) {
        this.serviceToken = str;
    }
}
