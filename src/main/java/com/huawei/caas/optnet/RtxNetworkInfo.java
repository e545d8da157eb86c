/*
 * Plain mutable holder for one network interface: a type code, IPv4 and IPv6 address strings and
 * an interface name, each filled in through its own setter.
 */
package com.huawei.caas.optnet;

import android.text.TextUtils;

public class RtxNetworkInfo {
    private int mNetType;
    private String mIpV4Addr;
    private String mIpV6Addr;
    private String mNicName;

    public String getIpV4Addr() {
        return mIpV4Addr;
    }

    public String getIpV6Addr() {
        return mIpV6Addr;
    }

    public int getNetType() {
        return mNetType;
    }

    public String getNicName() {
        return mNicName;
    }

    public void setIpV4Addr(String ipV4Addr) {
        this.mIpV4Addr = ipV4Addr;
    }

    public void setIpV6Addr(String ipV6Addr) {
        this.mIpV6Addr = ipV6Addr;
    }

    public void setNetType(int netType) {
        this.mNetType = netType;
    }

    public void setNicName(String nicName) {
        this.mNicName = nicName;
    }

    @Override
    public String toString() {
        // Each address is printed only as true or false for non-empty, so the address text never
        // appears; TextUtils.isEmpty treats null and "" alike, so an unset address prints false,
        // and mNetType is not printed at all.
        return new StringBuilder(64).append(super.toString()).append("{nic=").append(this.mNicName)
                .append(" ipv4=").append(!TextUtils.isEmpty(this.mIpV4Addr)).append(" ipv6=")
                .append(!TextUtils.isEmpty(this.mIpV6Addr)).toString();
    }
}
