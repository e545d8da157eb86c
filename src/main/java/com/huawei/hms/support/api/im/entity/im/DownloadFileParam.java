/*
 * Describes a file download request built through the nested Builder. build() passes the builder
 * to the constructor, which copies each value and validates them, so a bad combination throws
 * IMException and no object is returned. After construction only filePath and storagePath can
 * still change; the other fields are final.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class DownloadFileParam extends JsonBean {

    /**
     * Stored as the string "true" or "false" rather than a boolean, taken from the builder's flag.
     */
    private final String encryptFlag_;

    private String filePath_;

    private final String groupId_;

    /**
     * Final and range-checked in the constructor, so an existing object always holds 0 to 3.
     */
    private final int photoType_;

    private String storagePath_;

    private final String url_;

    /**
     * Validation comes last so that every field is already set when it is checked.
     */
    public DownloadFileParam(Builder builder) throws IMException {
        photoType_ = builder.photoType;
        groupId_ = builder.groupId;
        url_ = builder.url;
        filePath_ = builder.filePath;
        encryptFlag_ = builder.encryptFlag ? "true" : "false";
        storagePath_ = builder.storagePath;
        checkNecessaryParam();
    }

    public String getEncryptFlag() {
        return encryptFlag_;
    }

    public String getFilePath() {
        return filePath_;
    }

    public String getGroupId() {
        return groupId_;
    }

    public int getPhotoType() {
        return photoType_;
    }

    public String getStoragePath() {
        return storagePath_;
    }

    public String getUrl() {
        return url_;
    }

    /**
     * The setters skip validation, so both paths can be emptied here after the constructor's check
     * passed.
     */
    public void setFilePath(String filePath) {
        filePath_ = filePath;
    }

    public void setStoragePath(String storagePath) {
        storagePath_ = storagePath;
    }

    private void checkNecessaryParam() throws IMException {
        // A single exception is created up front; only the first failing check adds its reason and
        // throws, so one error is reported at a time. For example, photoType 5 with an empty url
        // reports only the photoType reason.
        IMException exception = new IMException(IMResultCode.INVALID_PARAM);
        // photoType 允许的范围为 0 到 3
        if (photoType_ < 0 || photoType_ > 3) {
            exception.setErrorMsg(exception.getErrorMsg() + " photoType is invalid.");
            throw exception;
        }
        if (TextUtils.isEmpty(url_)) {
            exception.setErrorMsg(exception.getErrorMsg() + " url is null.");
            throw exception;
        }
        // At least one target is needed: filePath null with storagePath "/data/x" passes, while
        // both null or empty throws.
        if (TextUtils.isEmpty(filePath_) && TextUtils.isEmpty(storagePath_)) {
            exception.setErrorMsg(exception.getErrorMsg() + " both filePath and storagePath is null.");
            throw exception;
        }
    }

    /**
     * Collects the request values; unset fields default to photoType 0, encryptFlag false and null
     * strings, so a builder given only a url and a path builds without error.
     */
    public static class Builder {

        private boolean encryptFlag = false;

        private String filePath;

        private String groupId;

        private int photoType = 0;

        private String storagePath;

        private String url;

        public Builder() {
        }

        /**
         * Can throw IMException, since validation runs inside the DownloadFileParam constructor.
         */
        public DownloadFileParam build() throws IMException {
            return new DownloadFileParam(this);
        }

        public Builder encryptFlag(boolean encryptFlag) {
            this.encryptFlag = encryptFlag;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            // groupId is never validated, so null is accepted.
            return this;
        }

        public Builder photoType(int photoType) {
            this.photoType = photoType;
            return this;
        }

        public Builder storagePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
