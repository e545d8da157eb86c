/*
 * Builds a phone-number notification request from an SdkPhoneNumberReq by regrouping its values.
 * The account ids go to top-level fields, the apply message and config info into a new
 * NotifyPhoneNumberReqInfo, and the com id and phone number into a new ContactInfo. The
 * constructor fills neither eventType nor answerType, so callers set them afterwards through their
 * setters.
 */
package com.huawei.caas.messages.aidl.user.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Notifies the remote end that the remote user is notified.
 *
 */
public class NotifyPhoneNumberReq {
    /**
     * requestID
     */
    private String applyId;

    /**
     * fromAccountId
     */
    private String fromAccountId;

    /**
     * toAccountId
     */
    private String toAccountId;

    /**
     * event type
     */
    private String eventType;

    /**
     * answerType
     */
    private int answerType;

    /**
     * localContactInfo
     */
    private ContactInfo localContactInfo;

    /**
     * extInfo
     */
    private NotifyPhoneNumberReqInfo extInfo;

    /**
     * applyMsg
     */
    private String applyMsg;

    /**
     * With a null argument every field stays unset: references are null and answerType is 0.
     * Otherwise the apply message is copied into extInfo only, so the top-level applyMsg stays
     * null until setApplyMsg is called, and getApplyMsg reads that field, not extInfo.
     */
    public NotifyPhoneNumberReq(SdkPhoneNumberReq sdkPhoneNumberReq) {
        if (sdkPhoneNumberReq != null) {
            applyId = sdkPhoneNumberReq.getApplyId();
            toAccountId = sdkPhoneNumberReq.getRemoteAccountId();
            // extInfo and localContactInfo are created new on each call and then filled from the
            // source request.
            extInfo = new NotifyPhoneNumberReqInfo();
            extInfo.setApplyMsg(sdkPhoneNumberReq.getApplyMsg());
            extInfo.setApplyConfigInfo(sdkPhoneNumberReq.getApplyConfigInfo());
            localContactInfo = new ContactInfo();
            localContactInfo.setComId(sdkPhoneNumberReq.getComId());
            fromAccountId = sdkPhoneNumberReq.getAccountId();
            localContactInfo.setPhoneNumber(sdkPhoneNumberReq.getPhoneNumber());
        }
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public String getEventType() {
        return eventType;
    }

    public NotifyPhoneNumberReqInfo getExtInfo() {
        return extInfo;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public ContactInfo getLocalContactInfo() {
        return localContactInfo;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtInfo(NotifyPhoneNumberReqInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public void setLocalContactInfo(ContactInfo localContactInfo) {
        this.localContactInfo = localContactInfo;
    }

    public void setToAccountId(String toAccountId) {
        this.toAccountId = toAccountId;
    }

    /**
     * The three ids are passed through MoreStrings.maskPhoneNumber rather than appended as they
     * are. localContactInfo prints through its own toString, and extInfo and applyMsg are not
     * printed.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NotifyPhoneNumberReq ");
        sb.append("{");
        sb.append("eventType = ");
        sb.append(eventType);
        sb.append(", localContactInfo = ");
        sb.append(localContactInfo);
        sb.append(", applyId = ");
        sb.append(MoreStrings.maskPhoneNumber(applyId));
        sb.append(", fromAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(fromAccountId));
        sb.append(", toAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(toAccountId));
        sb.append(", answerType = ");
        sb.append(answerType);
        sb.append("}");
        return sb.toString();
    }
}
