package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's order entity: a signed order request of a merchant.
 */
public class MercOrderApply {
    private MercOrder mercOrder;

    private String allocationType;

    private String payload;

    private String callbackUrl;

    private WithholdApply withholdApply;

    private String authId;

    private String signType;

    private String sign;

    public MercOrder getMercOrder() {
        return mercOrder;
    }

    public String getAllocationType() {
        return allocationType;
    }

    public String getPayload() {
        return payload;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public WithholdApply getWithholdApply() {
        return withholdApply;
    }

    public String getAuthId() {
        return authId;
    }

    public String getSignType() {
        return signType;
    }

    public String getSign() {
        return sign;
    }
}
