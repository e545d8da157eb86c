package com.huawei.caas.messages.aidl.user.model;

/**
 * A request for a contact's phone number: the shared request fields (number, comId, device type,
 * remote account, apply id, config and message) plus the apply type. HwUserManager copies the
 * shared fields and the apply type into an SdkPhoneNumberApply.
 */
public class PhoneNumberApply extends PhoneNumberReq {
    private int applyType;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    @Override
    public String toString() {
        return "PhoneNumberApply{" + super.toString() + ", applyType = " + applyType + "}";
    }
}
