/*
 * Describes a request to copy an already uploaded media file to a target group or user. A caller
 * fills the nested Builder, and build() hands the builder to the constructor. The constructor
 * copies the four target and URL fields into final fields and validates them, so no instance
 * exists with a missing URL or with all three ids empty. The package, module and self-module names
 * are set afterwards through setters and are never validated.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 发送消息后文件转存请求
 **/
public class TransferFileRequest extends JsonBean {
    /**
     * One shared instance with code 907134002 is thrown for both validation failures, so its
     * message does not say which field was wrong.
     */
    private final static IMException PARAM_EXCEPTION = new IMException(907134002, "invalid param. ");
    private final String mediaUrl_;

    private final String toGroupId_;

    private final String toUid_;

    private final String fromGroupId_;

    private String packageName_;

    private String moduleName_;

    private String selfModuleName_;


    public TransferFileRequest(Builder builder) throws IMException {
        mediaUrl_ = builder.mediaUrl;
        toGroupId_ = builder.toGroupId;
        toUid_ = builder.toUid;
        fromGroupId_ = builder.fromGroupId;

        // Runs after all four fields are copied, because it reads the fields rather than the
        // builder.
        checkNecessaryParam();
    }

    /**
     * The URL must be non-empty, and at least one of toGroupId, toUid or fromGroupId must be
     * non-empty; for example, a URL plus only fromGroupId passes, while a URL with all three ids
     * null or empty throws.
     */
    private void checkNecessaryParam() throws IMException {
        if (TextUtils.isEmpty(mediaUrl_)) {
            throw PARAM_EXCEPTION;
        }
        if (TextUtils.isEmpty(toGroupId_) && TextUtils.isEmpty(toUid_) && TextUtils.isEmpty(fromGroupId_)) {
            throw PARAM_EXCEPTION;
        }
    }


    /**
     * 转存源群
     *
     * @return 群id
     */
    public String getFromGroupId() {
        return fromGroupId_;
    }

    /**
     * 转存url
     *
     * @return url
     */
    public String getMediaUrl() {
        return mediaUrl_;
    }

    /**
     * 转存目的群
     *
     * @return 群id
     */
    public String getToGroupId() {
        return toGroupId_;
    }

    /**
     * 转存目的用户
     *
     * @return 用户id
     */
    public String getToUid() {
        return toUid_;
    }

    public void setModuleName(String moduleName) {
        this.moduleName_ = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName_ = packageName;
    }

    public void setSelfModuleName(String selfModuleName) {
        this.selfModuleName_ = selfModuleName;
    }

    /**
     * TransferFileRequest builder
     */
    public static class Builder {
        private String mediaUrl;

        private String toGroupId;

        private String toUid;

        private String fromGroupId;

        /**
         * Validation happens in the constructor, so this throws IMException instead of returning a
         * partially filled request.
         */
        public TransferFileRequest build() throws IMException {
            return new TransferFileRequest(this);
        }

        public Builder fromGroupId(String fromGroupId) {
            this.fromGroupId = fromGroupId;
            return this;
        }

        public Builder mediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder toGroupId(String toGroupId) {
            this.toGroupId = toGroupId;
            return this;
        }

        public Builder toUid(String toUid) {
            this.toUid = toUid;
            return this;
        }
    }
}
