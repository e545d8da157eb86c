package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's result of a payment: a return code ("0" paid; anything else not
 * paid) and message.
 */
public class PayResult {
    private String returnCode;

    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
