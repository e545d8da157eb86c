/*
 * Pairs the RTN engine supplier with a BC ID as a value object. equals and hashCode cover both
 * fields, and toString prints both.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * RtnInfo
 */
public class RtnInfo {
    /**
     * rtn引擎厂商类型
     */
    private RtnSupplier rtnSupplier;

    /**
     * bc id
     */
    private String bcId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RtnInfo)) {
            return false;
        }
        RtnInfo rtnInfo = (RtnInfo) o;
        // The supplier is an enum, so == compares it. Objects.equals lets two null BC IDs still
        // match.
        return this.rtnSupplier == rtnInfo.rtnSupplier && Objects.equals(this.bcId, rtnInfo.bcId);
    }

    public String getBcId() {
        return bcId;
    }

    public RtnSupplier getRtnSupplier() {
        return rtnSupplier;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike.
        return Objects.hash(rtnSupplier, bcId);
    }

    /**
     * setBcId
     *
     * @param bcId bcId
     */
    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setRtnSupplier(RtnSupplier rtnSupplier) {
        this.rtnSupplier = rtnSupplier;
    }

    @Override
    public String toString() {
        return "RtnInfo { rtnSupplier=" + rtnSupplier + ", bcId=" + bcId + " }";
    }
}
