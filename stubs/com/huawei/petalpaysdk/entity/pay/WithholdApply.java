package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's order entity: the withhold contract asked for with an order.
 */
public class WithholdApply {
    private String contractNotifyUrl;

    private String templateNo;

    private String version;

    public String getContractNotifyUrl() {
        return contractNotifyUrl;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public String getVersion() {
        return version;
    }
}
