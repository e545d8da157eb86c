/*
 * Carries two optional strings, a device id and a product package name, with plain getters and
 * setters. The fields are package-private and start null, which, per their notes, is their state
 * outside the pickup code case.
 */
package com.huawei.himsg.jscard.hag.helper.express;

public class ExtendInfoBean {
    /**
     * 设备ID。
     * - 只有取件码场景时返回
     * - solutionConfid不用于精准投放的情况下返回该字段
     */
    String deviceId;
    /**
     * 商品包名。
     * - 只有取件码场景时返回
     * - solutionConfid不用于精准投放的情况下返回该字段
     */
    String prodPkgName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProdPkgName() {
        return prodPkgName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProdPkgName(String prodPkgName) {
        this.prodPkgName = prodPkgName;
    }
}
