package com.huawei.caas.optnet;

import android.text.TextUtils;

/**
 * Holds one network interface's addresses; any field may stay null or empty until its setter is
 * called.
 */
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

    public void setIpV4Addr(String mIpV4Addr) {
        this.mIpV4Addr = mIpV4Addr;
    }

    public void setIpV6Addr(String mIpV6Addr) {
        this.mIpV6Addr = mIpV6Addr;
    }

    public void setNetType(int mNetType) {
        this.mNetType = mNetType;
    }

    public void setNicName(String mNicName) {
        this.mNicName = mNicName;
    }

    @Override
    public String toString() {
        return new StringBuilder(64).append(super.toString()).append("{nic=").append(this.mNicName)
                .append(" ipv4=").append(!TextUtils.isEmpty(this.mIpV4Addr)).append(" ipv6=")
                .append(!TextUtils.isEmpty(this.mIpV6Addr)).toString();
    }
}
