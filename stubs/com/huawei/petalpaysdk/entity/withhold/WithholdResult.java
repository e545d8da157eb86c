package com.huawei.petalpaysdk.entity.withhold;

/**
 * Stand-in for the pay SDK's result of a withhold signing: a return code ("0" signed; anything else
 * not signed) and message.
 */
public class WithholdResult {
    private String returnCode;

    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
