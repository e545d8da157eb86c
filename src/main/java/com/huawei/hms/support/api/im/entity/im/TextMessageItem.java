package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

/**
 * 文本消息实体
 */
public class TextMessageItem extends MessageItem {
    private static final long serialVersionUID = 5072945303899132224L;

    /**
     * 消息内容  文本数据
     */
    private String content_;

    /**
     * 回复的消息id
     */
    private String replyMsgSeq_;

    /**
     * Constructor
     */
    public TextMessageItem() {
    }

    /**
     * Constructor
     *
     * @param builder builder
     * @throws IMException Unified Exception
     */
    public TextMessageItem(MessageBuilder builder) throws IMException {
        // The parent constructor runs before the fields here are set, so any check it makes cannot
        // see content or reply id.
        super(builder);
        content_ = builder.content;
        replyMsgSeq_ = builder.replyMsgSeq;
        // Content type 1 marks a text message.
        msgContentType_ = 1;
        // Runs last so that the content copied from the builder is present when it is checked.
        checkNecessaryParam();
    }

    /**
     * Fails on null or empty content and adds a note to the INVALID_PARAM message.
     */
    private void checkContent() throws IMException {
        if (TextUtils.isEmpty(content_)) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " content is invalid.");
            throw exception;
        }
    }

    /**
     * Check Param
     *
     * @throws IMException Unified Exception
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        // Parent checks run first, so their errors take precedence over the content error.
        super.checkNecessaryParam();
        checkContent();
    }

    /**
     * Gets Msg Content
     *
     * @return Content
     */
    public String getContent() {
        return content_;
    }

    /**
     * Get the id of the message this message replies to
     *
     * @return StanzaId
     */
    public String getReplyMsgSeq() {
        // May be null when the message is not a reply.
        return replyMsgSeq_;
    }

    /**
     * Set Content
     *
     * @param content content
     */
    public void setContent(String content) {
        content_ = content;
    }

    /**
     * Set the id of the message this message replies to
     *
     * @param replyMsgSeq Message Id  Sequence
     */
    public void setReplyMsgSeq(String replyMsgSeq) {
        replyMsgSeq_ = replyMsgSeq;
    }

}
