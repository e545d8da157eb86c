package com.huawei.caas.messages.aidl.user.model;

/**
 * Apply for a model bound to a mobile phone number.
 *
 */
public class NotifyPhoneNumberReqInfo {
    /**
     * Description message information
     */
    private String applyMsg;

    /**
     * This parameter information can be configured during sending
     */
    private String applyConfigInfo;

    public String getApplyConfigInfo() {
        return applyConfigInfo;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyConfigInfo(String applyConfigInfo) {
        this.applyConfigInfo = applyConfigInfo;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }
}
