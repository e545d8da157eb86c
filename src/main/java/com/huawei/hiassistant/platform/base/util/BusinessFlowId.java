/*
 * Process-wide holder of the current conversation identifiers: session, message, dialog and resend
 * NLU message ids, plus an interaction counter. setSessionId also issues a fresh message id and
 * resets the counter, so each session counts its interactions from zero. Other setters change only
 * their own field.
 */
package com.huawei.hiassistant.platform.base.util;

/**
 * 会话ID单例类.
 *
 */
public class BusinessFlowId {

    private static final String TAG = "BusinessFlowId";

    private volatile String sessionId = "";

    /**
     * Starts as a generated UUID rather than empty, unlike sessionId.
     */
    private volatile String messageId = UuidUtils.getUuid();

    private volatile long dialogId = 0L;

    /**
     * 重发NLU消息的标识.
     */
    private volatile String resendNluMessageId = "";

    private volatile short interactionId = 0;

    private static final byte RESET_INTERACTION_ID = 0;

    /**
     * 单例对象.
     *
     */
    public static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; class initialisation makes that
         * happen once.
         */
        private static final BusinessFlowId INSTANCE = new BusinessFlowId();

        private SingletonHolder() {
        }
    }

    private BusinessFlowId() {
    }

    public static BusinessFlowId getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public short addInteractionId() {
        // Pre-increment, so the first call after a reset returns 1; past Short.MAX_VALUE the value
        // wraps to a negative number.
        interactionId++;
        KitLog.info(TAG, "addInteractionId=" + interactionId);
        return interactionId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getResendNluMessageId() {
        return resendNluMessageId;
    }

    public String getSessionId() {
        // An empty session id is replaced on read by a new UUID and kept, so later reads return
        // the same value until setSessionId is called.
        if (sessionId.isEmpty()) {
            KitLog.warn(TAG, "sessionId is empty, try to regenerate.");
            sessionId = UuidUtils.getUuid();
        }
        return sessionId;
    }

    /**
     * 新一轮session，重置交互id计数.
     *
     */
    public void newInteractionId() {
        interactionId = RESET_INTERACTION_ID;
    }

    public void setResendNluMessageId(String resendNluMessageId) {
        this.resendNluMessageId = resendNluMessageId;
    }

    public void setSessionId(String sessionId) {
        KitLog.info(TAG, "setSessionId=" + KitLog.getSecurityString(sessionId));
        this.sessionId = sessionId;
        this.messageId = UuidUtils.getUuid();
        newInteractionId();
    }

    /**
     * 更新对话id.
     *
     */
    public void updateDialogId(long dialogId) {
        this.dialogId = dialogId;
        KitLog.info(TAG, "addDialogId=" + this.dialogId);
    }

    public String updateMessageId() {
        this.messageId = UuidUtils.getUuid();
        return this.messageId;
    }
}
