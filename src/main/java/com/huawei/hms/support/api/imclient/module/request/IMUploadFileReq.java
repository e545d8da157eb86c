/*
 * Holds the parameters of an upload request: sender and receiver ids, a groupID, the uri and
 * mediaSize of the file, optional photo details (isOriginPhoto, width, height, coverUri), and
 * auth, country, encryption and login settings. It extends ImKitBaseReq and keeps all its state in
 * @Packed fields. Three constructors fill the same fields with different defaults, and the
 * seven-argument one delegates to the full one. coverUri is set only through its setter.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.imclient.module.entity.IMLoginParam;

/**
 * 上传文件的请求对象
 */
public class IMUploadFileReq extends ImKitBaseReq {
    @Packed
    private int authType;

    @Packed
    private String countryCode;

    /**
     * No constructor sets coverUri; it stays null until setCoverUri is called.
     */
    @Packed
    private String coverUri;

    @Packed
    private String encryptFlag;

    /**
     * The field is spelled groupID but is reached through getGroupId and setGroupId.
     */
    @Packed
    private String groupID;

    /**
     * width and height are Strings, and the seven-argument constructor sets both to "".
     */
    @Packed
    private String height;

    @Packed
    private boolean isOriginPhoto;

    @Packed
    private boolean isQueryPhotoStatus;

    @Packed
    private IMLoginParam loginParam;

    /***
     * 文件大小
     */
    @Packed
    private String mediaSize;

    /***
     * 接受者的id
     */
    @Packed
    private String receiverId;

    /***
     * 发送者的id
     */
    @Packed
    private String senderId;

    /***
     * 文件的uri
     */
    @Packed
    private String uri;

    @Packed
    private String width;

    /**
     * Sets the defaults for setter-based filling: authType 1, encryptFlag "false" and
     * isQueryPhotoStatus true. countryCode, width and height stay null here, whereas the
     * seven-argument constructor sets them to "".
     */
    public IMUploadFileReq() {
        this.authType = 1;
        this.encryptFlag = "false";
        this.isQueryPhotoStatus = true;
    }

    /**
     * Delegates to the full constructor with countryCode "", encryptFlag "false", isOriginPhoto
     * false, width "" and height "". For example, new IMUploadFileReq("a", "b", null, uri, "1024",
     * 1, param) gives an empty countryCode, not the "CN" that IMTransferFileReq's no-argument
     * constructor uses.
     */
    public IMUploadFileReq(String senderId, String receiverId, String groupID, String uri, String mediaSize,
                           int authType, IMLoginParam loginParam) {
        this(senderId, receiverId, groupID, uri, mediaSize, authType, "", loginParam, "false", false, "", "");
    }

    /**
     * Sets isQueryPhotoStatus to true and copies every argument as given, with no checks, so null
     * or empty strings pass through unchanged.
     */
    public IMUploadFileReq(String senderId, String receiverId, String groupID, String uri, String mediaSize,
                           int authType, String countryCode, IMLoginParam loginParam, String encryptFlag,
                           boolean isOriginPhoto, String width, String height) {
        this.isQueryPhotoStatus = true;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.groupID = groupID;
        this.uri = uri;
        this.mediaSize = mediaSize;
        this.authType = authType;
        this.countryCode = countryCode;
        this.loginParam = loginParam;
        this.encryptFlag = encryptFlag;
        this.isOriginPhoto = isOriginPhoto;
        this.width = width;
        this.height = height;
    }

    public int getAuthType() {
        return this.authType;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCoverUri() {
        return this.coverUri;
    }

    public String getEncryptFlag() {
        return this.encryptFlag;
    }

    public String getGroupId() {
        return this.groupID;
    }

    public String getHeight() {
        return this.height;
    }

    public IMLoginParam getLoginParam() {
        return this.loginParam;
    }

    public String getMediaSize() {
        return this.mediaSize;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public String getUri() {
        return this.uri;
    }

    public String getWidth() {
        return this.width;
    }

    public boolean isOriginPhoto() {
        return this.isOriginPhoto;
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

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public void setGroupId(String groupId) {
        this.groupID = groupId;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLoginParam(IMLoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setOriginPhoto(boolean originPhoto) {
        this.isOriginPhoto = originPhoto;
    }

    public void setQueryPhotoStatus(boolean queryPhotoStatus) {
        this.isQueryPhotoStatus = queryPhotoStatus;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
