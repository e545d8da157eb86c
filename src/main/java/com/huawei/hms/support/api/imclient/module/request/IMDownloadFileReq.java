/*
 * Carries what a file download request holds on top of ImKitBaseReq: a url and a file path, a user
 * id and a group id, a country code, an auth type, a photo type, an encryption flag, a storage
 * path and login parameters in an IMLoginParam. toJsonString passes the object to
 * JsonUtil.createJsonString.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.imclient.module.entity.IMLoginParam;
import com.huawei.hms.utils.JsonUtil;

public class IMDownloadFileReq extends ImKitBaseReq {
    @Packed
    private int authType;
    @Packed
    private String countryCode;
    /**
     * The flag is held as a string, not a boolean; the no-argument constructor sets it to the text
     * "false".
     */
    @Packed
    private String encryptFlag;
    @Packed
    private String filePath;
    @Packed
    private String groupId;
    @Packed
    private IMLoginParam loginParam;
    @Packed
    private int photoType;
    @Packed
    private String storagePath;
    @Packed
    private String url;
    @Packed
    private String userId;

    /**
     * Only authType and encryptFlag get defaults, 1 and "false". Every other string is null and
     * photoType is 0.
     */
    public IMDownloadFileReq() {
        this.authType = 1;
        this.encryptFlag = "false";
    }

    /**
     * Takes nine values in a fixed order and stores each one as given, null included. storagePath
     * is not among them and stays null until setStoragePath is called. Unlike the no-argument
     * form, authType and encryptFlag come only from the arguments, so a null encryptFlag is kept.
     */
    public IMDownloadFileReq(String url, String filePath, String userId, int authType, String countryCode, IMLoginParam loginParam, String encryptFlag, String groupId, int photoType) {
        this.url = url;
        this.filePath = filePath;
        this.userId = userId;
        this.authType = authType;
        this.countryCode = countryCode;
        this.loginParam = loginParam;
        this.encryptFlag = encryptFlag;
        this.groupId = groupId;
        this.photoType = photoType;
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

    public String getFilePath() {
        return this.filePath;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public IMLoginParam getLoginParam() {
        return this.loginParam;
    }

    public int getPhotoType() {
        return this.photoType;
    }

    public String getStoragePath() {
        return this.storagePath;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserId() {
        return this.userId;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the caller's IMLoginParam itself, not a copy.
     */
    public void setLoginParam(IMLoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String toJsonString() {
        return JsonUtil.createJsonString(this);
    }
}
