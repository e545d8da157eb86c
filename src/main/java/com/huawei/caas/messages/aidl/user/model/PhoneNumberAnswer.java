package com.huawei.caas.messages.aidl.user.model;

/**
 * PhoneNumberAnswer
 */
public class PhoneNumberAnswer {
    private boolean valid;
    private int answerType;
    private String applyId;

    public boolean isValid() {
        return valid;
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getApplyId() {
        return applyId;
    }
}
