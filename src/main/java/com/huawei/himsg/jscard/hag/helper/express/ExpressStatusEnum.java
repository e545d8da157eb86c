/*
 * Lists package delivery states, each constant carrying a string equal to its name without the
 * EXPRESS_STATUS_ prefix, from CONSIGN through RETURN plus UNKOWN. The spelling UNKOWN is used
 * both in the constant name and in the stored string.
 */
package com.huawei.himsg.jscard.hag.helper.express;

public enum ExpressStatusEnum {
    /**
     * 商家下单，电子运单。仅淘宝物流使用
     */
    EXPRESS_STATUS_CONSIGN("CONSIGN"),

    /**
     * 已揽件，即包裹已揽件至运输阶段
     */
    EXPRESS_STATUS_ACCEPT("ACCEPT"),

    /**
     * 在途中，正在运输中
     */
    EXPRESS_STATUS_TRANSPORT("TRANSPORT"),

    /**
     * 派件中，正在递送中
     */
    EXPRESS_STATUS_DELIVERING("DELIVERING"),

    /**
     * 待签收，正在进行签收流程，等待签收
     */
    EXPRESS_STATUS_CHECKAGENT("CHECKAGENT"),

    /**
     * 已签收，已签收该包裹
     */
    EXPRESS_STATUS_AGENT("AGENT"),

    /**
     * FINISH 已完成
     */
    EXPRESS_STATUS_FINISH("FINISH"),

    /**
     * 拒收，包裹拒签
     */
    EXPRESS_STATUS_REJECT("REJECT"),

    /**
     * 失败，包裹收款失败等
     */
    EXPRESS_STATUS_FAILED("FAILED"),


    /**
     * 退回，退回等
     */
    EXPRESS_STATUS_RETURN("RETURN"),

    /**
     * 未知
     */
    EXPRESS_STATUS_UNKOWN("UNKOWN");

    /**
     * Each constant's string is fixed at declaration; for example, EXPRESS_STATUS_AGENT holds
     * "AGENT".
     */
    private String value;

    private ExpressStatusEnum(String value) {
        this.value = value;
    }
}
