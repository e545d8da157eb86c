package com.huawei.petalpaysdk.entity.pay;

import java.util.List;

/**
 * Stand-in for the pay SDK's order entity: the goods of an order.
 */
public class GoodsInfo {
    private long goodsSum;

    private int goodsListCnt;

    private List<GoodsDetail> goodsDetail;

    private String bizType;

    public long getGoodsSum() {
        return goodsSum;
    }

    public int getGoodsListCnt() {
        return goodsListCnt;
    }

    public List<GoodsDetail> getGoodsDetail() {
        return goodsDetail;
    }

    public String getBizType() {
        return bizType;
    }
}
