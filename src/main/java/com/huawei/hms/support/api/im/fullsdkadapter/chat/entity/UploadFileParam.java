/*
 * Collects the parameters for uploading a file in a chat. These are the file path and an optional
 * cover path with their signatures, the media size and MIME type, package and module names, the
 * receiver id, the chat type, the original flag and an encryption flag. Every setter stores its
 * value as given, with no parsing or checks. Width and height are kept as strings, and the
 * encryption flag is the text "false" by default rather than a boolean.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.entity;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UploadFileParam extends JsonBean {
    /**
     * A primitive int, so the chat type reads 0 until setChatType is called.
     */
    private int chatType_;

    private String coverFilePath_;

    private String coverFileSignature_;

    /**
     * Defaults to the string "false", so an unset flag still holds a value instead of null.
     * setEncryptFlag replaces it with any string and does not check it.
     */
    private String encryptFlag_ = "false";

    private String filePath_;

    /**
     * Height and width are strings, not numbers, and are stored without parsing or range checks,
     * so a caller must give them in whatever text form the consumer expects.
     */
    private String height_;

    /**
     * A primitive boolean, so it reads false until setOrigin is called.
     */
    private boolean isOrigin_;

    private String mimeType_;

    private String moduleName_;

    private String packageName_;

    private String receiverId_;

    private String selfModuleName_;

    private String signature_;

    private String width_;

    public int getChatType() {
        return chatType_;
    }

    public String getCoverFilePath() {
        return coverFilePath_;
    }

    public String getEncryptFlag() {
        return encryptFlag_;
    }

    public String getFilePath() {
        return filePath_;
    }

    public String getHeight() {
        return height_;
    }

    public String getModuleName() {
        return moduleName_;
    }

    public String getReceiverId() {
        return receiverId_;
    }

    public String getSelfModuleName() {
        return selfModuleName_;
    }

    public String getWidth() {
        return width_;
    }

    public boolean isOrigin() {
        return isOrigin_;
    }

    public void setChatType(int chatType) {
        chatType_ = chatType;
    }

    public void setCoverFilePath(String coverFilePath) {
        coverFilePath_ = coverFilePath;
    }

    public void setCoverFileSignature(String coverFileSignature) {
        coverFileSignature_ = coverFileSignature;
    }

    public void setEncryptFlag(String encryptFlag) {
        encryptFlag_ = encryptFlag;
    }

    public void setFilePath(String filePath) {
        filePath_ = filePath;
    }

    public void setHeight(String height) {
        height_ = height;
    }

    public void setMimeType(String mimeType) {
        mimeType_ = mimeType;
    }

    public void setModuleName(String moduleName) {
        moduleName_ = moduleName;
    }

    public void setOrigin(boolean origin) {
        isOrigin_ = origin;
    }

    public void setPackageName(String packageName) {
        packageName_ = packageName;
    }

    public void setReceiverId(String receiverId) {
        receiverId_ = receiverId;
    }

    public void setSelfModuleName(String selfModuleName) {
        selfModuleName_ = selfModuleName;
    }

    public void setSignature(String signature) {
        signature_ = signature;
    }

    public void setWidth(String width) {
        width_ = width;
    }
}
