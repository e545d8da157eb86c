package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's order entity: the merchant's order.
 */
public class MercOrder {
    private String mercOrderNo;

    private String tradeSummary;

    private String mercNo;

    private long totalAmount;

    private String currency;

    private String tradeExpireTime;

    private GoodsInfo goodsInfo;

    public String getMercOrderNo() {
        return mercOrderNo;
    }

    public String getTradeSummary() {
        return tradeSummary;
    }

    public String getMercNo() {
        return mercNo;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTradeExpireTime() {
        return tradeExpireTime;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }
}
