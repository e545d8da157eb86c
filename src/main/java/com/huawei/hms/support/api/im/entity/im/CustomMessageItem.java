/*
 * Builds a custom message with a content string and a sensitive-input string. The builder
 * constructor copies both, sets the content type and validates, so it throws when the content is
 * null or empty.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

public class CustomMessageItem extends MessageItem {

    private static final long serialVersionUID = 7550850412630789346L;

    private String content_;

    private String sensitiveInput_;

    public CustomMessageItem(MessageBuilder builder) throws IMException {
        super(builder);
        content_ = builder.content;
        // Copied as given and never checked, so it may be null.
        sensitiveInput_ = builder.sensitiveInput;
        // Set after the base constructor, so it overrides any content type the base set.
        msgContentType_ = 8;
        checkNecessaryParam();
    }

    public CustomMessageItem() {
    }

    public String getContent() {
        return content_;
    }

    public String getSensitiveInput() {
        return sensitiveInput_;
    }

    public void setContent(String content) {
        content_ = content;
    }

    public void setSensitiveInput(String sensitiveInput) {
        sensitiveInput_ = sensitiveInput;
    }

    /**
     * Both null and "" fail, so an empty custom message cannot be built through the builder.
     */
    private void checkContent() throws IMException {
        if (TextUtils.isEmpty(content_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " content is invalid.");
            throw imException;
        }
    }

    /**
     * Final, so the base checks always run before the content check and cannot be overridden.
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        super.checkNecessaryParam();
        checkContent();
    }
}
