/*
 * Base data bean for chat messages. It holds routing fields (chat type, a receiver id or a pair of
 * sn ids), a content-type code, and fields filled in from the other side such as sequence,
 * timestamp, sender and send status. The builder constructor copies routing data, stamps the
 * creation time and generates a message id. checkNecessaryParam is the validation entry point: it
 * checks chat type and then the addressing rules, and subclasses extend it with their own content
 * checks.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class MessageItem extends JsonBean implements Serializable {
    public static final int GROUP_CHAT_TYPE = 2;

    public static final int SINGLE_CHAT_TYPE = 1;

    private static final long serialVersionUID = -4784646382814450525L;

    protected static final IMException PARAM_EXCEPTION = new IMException(
            907134002, "invalid param. ");

    protected int chatType_ = -1; // 1 for single chat, 2 for group chat

    protected String receiverId_;

    protected int msgContentType_ = -1; // 1 for text, 2 for image, 3 for
                                        // contact card, 4 for audio,5 for video,6 for file
                                        // 16 for location

    protected String referTo_;

    protected String extraInfo_;

    protected String msgId_;

    protected String msgSeq_;

    protected String ts_;

    protected String msgContent_;

    protected String senderId_;

    protected String belongGroupId_;

    protected String msgDate_;

    protected int msgStatus_ = -1;

    private boolean isOfflineMsg_ = false;

    protected int sendMsgStatus_ = -1;

    protected int sendFailReason_ = -1;

    protected String cVersion_;

    protected String fromSnId_;

    protected String toSnId_;

    protected String sendModuleName_;

    /**
     * Leaves every int status and type field at -1 and every string null, so checkNecessaryParam
     * on such an instance fails at the chat-type check.
     */
    public MessageItem() {
    }

    /**
     * msgContentType_ is not set here and stays -1 until a subclass constructor assigns it, as
     * NotifyMessageItem does with 17. msgDate_ is the current epoch millisecond count written as a
     * decimal string.
     */
    public MessageItem(MessageBuilder builder) {
        chatType_ = builder.chatType;
        receiverId_ = builder.receiverId;
        referTo_ = builder.referTo;
        extraInfo_ = builder.extraInfo;
        fromSnId_ = builder.fromSnId;
        toSnId_ = builder.toSnId;
        msgDate_ = String.valueOf(System.currentTimeMillis());
        msgId_ = StanzaIdUtil.newStanzaId();
    }

    /**
     * Only the codes 1 and 2 pass. The extra text is appended to the default message of the
     * INVALID_PARAM code rather than replacing it.
     */
    private void checkChatType() throws IMException {
        if (chatType_ != SINGLE_CHAT_TYPE && chatType_ != GROUP_CHAT_TYPE) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " " + "chatType is invalid.");
            throw exception;
        }
    }

    /**
     * Exactly one addressing mode must be used. Either receiverId_ is set and both sn ids are
     * empty, or receiverId_ is empty and both sn ids are set. Example: receiverId "u1" with no sn
     * ids passes. Empty receiverId with only toSnId "a" fails the first test. Receiver "u1" plus
     * toSnId "a" fails the second test.
     */
    private void checkReceiverId() throws IMException {
        if (TextUtils.isEmpty(receiverId_) && (TextUtils.isEmpty(toSnId_) || TextUtils.isEmpty(fromSnId_))) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " " + "receiverId is erro.");
            throw exception;
        }
        if (!TextUtils.isEmpty(receiverId_) && (!TextUtils.isEmpty(toSnId_) || !TextUtils.isEmpty(fromSnId_))) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " " + "receiverId is erro.");
            throw exception;
        }
    }

    /**
     * The chat type is checked first, so an invalid chat type is reported even when the addressing
     * is also wrong. Subclasses such as NotifyMessageItem call this before adding their own
     * checks.
     */
    public void checkNecessaryParam() throws IMException {
        checkChatType();
        checkReceiverId();
    }

    public String getBelongGroupId() {
        return belongGroupId_;
    }

    public int getChatType() {
        return chatType_;
    }

    public String getExtraInfo() {
        return extraInfo_;
    }

    public String getFromSnId() {
        return fromSnId_;
    }

    public String getMsgContent() {
        return msgContent_;
    }

    public int getMsgContentType() {
        return msgContentType_;
    }

    public String getMsgDate() {
        return msgDate_;
    }

    public String getMsgId() {
        return msgId_;
    }

    public String getMsgSeq() {
        return msgSeq_;
    }

    public int getMsgStatus() {
        return msgStatus_;
    }

    public String getReceiverId() {
        return receiverId_;
    }

    public String getReferTo() {
        return referTo_;
    }

    public int getSendFailReason() {
        return sendFailReason_;
    }

    public String getSendModuleName() {
        return sendModuleName_;
    }

    public int getSendMsgStatus() {
        return sendMsgStatus_;
    }

    public String getSenderId() {
        return senderId_;
    }

    public String getToSnId() {
        return toSnId_;
    }

    public String getTs() {
        return ts_;
    }

    public String getcVersion() {
        return cVersion_;
    }

    public boolean isOfflineMsg() {
        return isOfflineMsg_;
    }

    public void setBelongGroupId(String belongGroupId) {
        belongGroupId_ = belongGroupId;
    }

    /**
     * Replaces the id generated by the builder constructor.
     */
    public void setMsgId(String aMsgId_) {
        msgId_ = aMsgId_;
    }

    public void setOfflineMsg(boolean aIsOfflineMsg) {
        isOfflineMsg_ = aIsOfflineMsg;
    }

    public void setSendMsgStatus(int sendMsgStatus) {
        sendMsgStatus_ = sendMsgStatus;
    }

}
