package com.huawei.caas.messages.aidl.user.model;

/**
 * PhoneNumberApply
 */
public class PhoneNumberApply {
    private boolean valid;
    private int applyType;
    private String applyId;

    public boolean isValid() {
        return valid;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getApplyId() {
        return applyId;
    }
}
