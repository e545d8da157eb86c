/*
 * Carries an error code, the code it came from, a message, an optional text and the Session the
 * error belongs to. The shorter constructors all funnel into the four-argument one, and the
 * single-code forms copy errorCode into oriErrorCode. When no session is passed, one is built from
 * the current BusinessFlowId ids and the FullDuplex state manager, so the error is tagged with the
 * flow active at construction time. Setters return this so calls can be chained.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

public class ErrorInfo {
    /**
     * 错误码
     */
    @SerializedName("errorCode")
    private int errorCode;

    /**
     * Differs from errorCode only when the four-argument constructor gets two different codes or
     * setOriErrorCode is called afterwards.
     */
    private int oriErrorCode;

    /**
     * 错误信息
     */
    @SerializedName("errorMsg")
    private String errorMsg = "";

    /**
     * Not null after any of the argument-taking constructors, which fall back to constructSession;
     * the no-argument constructor leaves it null, and there is no setter.
     */
    private Session session;

    /**
     * Starts as an empty string and changes only through setText; toString prints it next to the
     * codes and message.
     */
    private String text = "";

    private int errorSourceType;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String errorMsg) {
        this(errorCode, errorCode, errorMsg, null);
    }

    public ErrorInfo(int errorCode, String errorMsg, Session session) {
        this(errorCode, errorCode, errorMsg, session);
    }

    public ErrorInfo(int errorCode, int oriErrorCode, String errorMsg) {
        this(errorCode, oriErrorCode, errorMsg, null);
    }

    public ErrorInfo(int errorCode, int oriErrorCode, String errorMsg, Session session) {
        this.errorCode = errorCode;
        this.oriErrorCode = oriErrorCode;
        this.errorMsg = errorMsg;
        if (session == null) {
            this.session = constructSession();
        } else {
            this.session = session;
        }
    }

    /**
     * Reads the session, dialog, interaction and message ids from the BusinessFlowId singleton,
     * plus the current audio stream id and full-duplex flag, at the moment of the call, so an
     * ErrorInfo created later in a flow carries the later ids.
     */
    private Session constructSession() {
        return new Session().setSessionId(BusinessFlowId.getInstance().getSessionId())
            .setDialogId(BusinessFlowId.getInstance().getDialogId())
            .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
            .setMessageId(BusinessFlowId.getInstance().getMessageId())
            .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
            .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorSourceType() {
        return errorSourceType;
    }

    public int getOriErrorCode() {
        return oriErrorCode;
    }

    public Session getSession() {
        return session;
    }

    public String getText() {
        return text;
    }

    public ErrorInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorInfo setErrorSourceType(int errorSourceType) {
        this.errorSourceType = errorSourceType;
        return this;
    }

    public ErrorInfo setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
        return this;
    }

    public ErrorInfo setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out the session and errorSourceType.
        return "[errorCode=" + errorCode + ", oriErrorCode=" + oriErrorCode + ", errorMsg=" + errorMsg + ", text = "
            + text + "]";
    }
}
