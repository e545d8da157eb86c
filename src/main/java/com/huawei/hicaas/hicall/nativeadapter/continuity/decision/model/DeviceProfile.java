/*
 * Describes a device profile: a name, a list type, an account hash, a report time, an on/off flag
 * and a package-names string, all with plain accessors. toString sends devName and hwAccountHash
 * through MoreStrings.maskPhoneNumber, and prints the list type, report time, flag and package
 * names unchanged.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model;

import com.huawei.caas.common.utils.MoreStrings;

public class DeviceProfile {
    private String devListType;
    private String devName;
    /**
     * A primitive long, so it reads 0 when never set, and toString prints 0 rather than null.
     */
    private long devReportTime;
    private String hwAccountHash;
    /**
     * A primitive boolean, so it defaults to false. Its getter is isOn, following the JavaBeans
     * naming for boolean properties.
     */
    private boolean on;
    /**
     * Kept as one String exactly as set; nothing in this class splits or parses it.
     */
    private String packageNames;

    public String getDevListType() {
        return this.devListType;
    }

    public String getDevName() {
        return this.devName;
    }

    public long getDevReportTime() {
        return this.devReportTime;
    }

    public String getHwAccountHash() {
        return this.hwAccountHash;
    }

    public String getPackageNames() {
        return this.packageNames;
    }

    public boolean isOn() {
        return this.on;
    }

    public void setDevListType(String devListType) {
        this.devListType = devListType;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevReportTime(long devReportTime) {
        this.devReportTime = devReportTime;
    }

    public void setHwAccountHash(String hwAccountHash) {
        this.hwAccountHash = hwAccountHash;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setPackageNames(String packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceProfile{ ");
        sb.append("devName = ");
        // Both name and hash go through maskPhoneNumber. The fields after them are appended as
        // stored.
        sb.append(MoreStrings.maskPhoneNumber(this.devName));
        sb.append(", devListType = ");
        sb.append(this.devListType);
        sb.append(", hwAccountHash = ");
        sb.append(MoreStrings.maskPhoneNumber(this.hwAccountHash));
        sb.append(", devReportTime = ");
        sb.append(this.devReportTime);
        sb.append(", on = ");
        sb.append(this.on);
        sb.append(", packageNames = ");
        sb.append(this.packageNames);
        sb.append(" }");
        return sb.toString();
    }
}
