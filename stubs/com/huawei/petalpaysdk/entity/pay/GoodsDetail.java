package com.huawei.petalpaysdk.entity.pay;

/**
 * Stand-in for the pay SDK's order entity: one line of goods.
 */
public class GoodsDetail {
    private String goodsShortName;

    private long goodsNum;

    private long goodsPrice;

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public long getGoodsNum() {
        return goodsNum;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }
}
