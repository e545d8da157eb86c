/*
 * Notification message with content-type code 17, carrying a text content and an integer notify
 * type. The builder constructor sets the type, copies the content and validates at once, so
 * building throws IMException instead of producing an item with a bad chat type, bad addressing or
 * empty content. The no-arg constructor and setters skip validation and are what MessageTransform
 * uses for inbound code 17.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

public class NotifyMessageItem extends MessageItem {
    private static final long serialVersionUID = 4862820759322266887L;
    
    @Packed
    private String content_;

    @Packed
    private int notifyType_;

    public NotifyMessageItem() {
    }

    /**
     * The content must be copied before checkNecessaryParam runs, otherwise checkContent would
     * always see null.
     */
    public NotifyMessageItem(MessageBuilder builder) throws IMException {
        super(builder);
        content_ = builder.content;
        msgContentType_ = 17;
        checkNecessaryParam();
    }

    private void checkContent() throws IMException {
        if (TextUtils.isEmpty(content_)) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " " + "content is invalid.");
            throw exception;
        }
    }

    /**
     * Declared final so subclasses cannot drop the content check. The base checks run first, so a
     * chat-type error is reported before an empty-content error.
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        super.checkNecessaryParam();
        checkContent();
    }
    
    public String getContent() {
        return content_;
    }

    public int getNotifyType() {
        return notifyType_;
    }

    public void setContent(String content) {
        this.content_ = content;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType_ = notifyType;
    }
}
