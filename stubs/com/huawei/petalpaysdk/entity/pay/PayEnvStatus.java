package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's status of one pay type on this device.
 */
public class PayEnvStatus {
    private String payType;

    private boolean support;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
