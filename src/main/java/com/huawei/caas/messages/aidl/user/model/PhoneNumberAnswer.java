package com.huawei.caas.messages.aidl.user.model;

/**
 * The answer to a phone number request: the shared request fields (number, comId, device type,
 * remote account, apply id, config and message) plus the answer type. HwUserManager copies the
 * shared fields and the answer type into an SdkPhoneNumberAnswer.
 */
public class PhoneNumberAnswer extends PhoneNumberReq {
    private int answerType;

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    @Override
    public String toString() {
        return "PhoneNumberAnswer{" + super.toString() + ", answerType = " + answerType + "}";
    }
}
