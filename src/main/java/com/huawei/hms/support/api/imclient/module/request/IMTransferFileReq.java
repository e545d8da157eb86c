/*
 * Holds the parameters of a transfer request: a mediaUrl, a target toUid or toGroupId, a source
 * fromGroupId, and the user, login, auth, country and encryption settings that go with it. It
 * extends ImKitBaseReq, so it can be passed wherever that base request type is taken, and keeps
 * all its state in fields marked @Packed. The fields are filled either by the no-argument
 * constructor and then setters, or by the full constructor. The two constructors set different
 * defaults, so which one a caller uses changes what an unset field holds.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.imclient.module.entity.IMLoginParam;

/**
 * 转发文件的请求对象
 */
public class IMTransferFileReq extends ImKitBaseReq {
    @Packed
    private int authType;

    @Packed
    private String countryCode;

    /**
     * encryptFlag is a String, not a boolean, and the no-argument constructor sets it to the text
     * "false", so any check on it must compare text.
     */
    @Packed
    private String encryptFlag;

    @Packed
    private String fromGroupId;

    /**
     * Both constructors set this to true; only setQueryPhotoStatus turns it off.
     */
    @Packed
    private boolean isQueryPhotoStatus;

    @Packed
    private IMLoginParam loginParam;

    /***
     * 照片的url
     */
    @Packed
    private String mediaUrl;

    @Packed
    private String toGroupId;

    @Packed
    private String toUid;

    @Packed
    private String userId;

    /**
     * Sets the defaults used when fields are filled by setters: encryptFlag "false", authType 1,
     * countryCode "CN" and isQueryPhotoStatus true. All ids, mediaUrl and loginParam stay null
     * until they are set.
     */
    public IMTransferFileReq() {
        this.encryptFlag = "false";
        this.authType = 1;
        this.countryCode = "CN";
        this.isQueryPhotoStatus = true;
    }

    /**
     * Takes every field except isQueryPhotoStatus, which is fixed at true. Unlike the no-argument
     * constructor it applies no defaults, so a null countryCode or encryptFlag passed here stays
     * null rather than becoming "CN" or "false".
     */
    public IMTransferFileReq(String mediaUrl, String toUid, String toGroupId, String fromGroupId, String encryptFlag,
                             String userId, int authType, String countryCode, IMLoginParam loginParam) {
        this.isQueryPhotoStatus = true;
        this.mediaUrl = mediaUrl;
        this.toUid = toUid;
        this.toGroupId = toGroupId;
        this.fromGroupId = fromGroupId;
        this.encryptFlag = encryptFlag;
        this.countryCode = countryCode;
        this.userId = userId;
        this.authType = authType;
        this.loginParam = loginParam;
    }

    public int getAuthType() {
        return this.authType;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getEncryptFlag() {
        return this.encryptFlag;
    }

    public String getFromGroupId() {
        return this.fromGroupId;
    }

    public IMLoginParam getLoginParam() {
        return this.loginParam;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public String getToGroupId() {
        return this.toGroupId;
    }

    public String getToUid() {
        return this.toUid;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isQueryPhotoStatus() {
        return this.isQueryPhotoStatus;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public void setFromGroupId(String fromGroupId) {
        this.fromGroupId = fromGroupId;
    }

    public void setLoginParam(IMLoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setQueryPhotoStatus(boolean queryPhotoStatus) {
        this.isQueryPhotoStatus = queryPhotoStatus;
    }

    public void setToGroupId(String toGroupId) {
        this.toGroupId = toGroupId;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
