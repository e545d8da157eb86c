/*
 * Holds one snapshot of network state: a network type code, a class and level, Wi-Fi RSSI and
 * several cellular signal readings, plus the time the object was created. Readings start at -1,
 * and the signal setters skip Integer.MAX_VALUE, so a field keeps its earlier value when that
 * value is passed. equals and hashCode compare the nine readings but not the time, and the copy
 * constructor copies those same nine.
 */
package com.huawei.caas.common.model;

import java.util.Date;
import java.util.Objects;

public class CaasNetInfo {
    public static final int NETWORK_TYPE_CELLULAR_ONLY = 2;
    public static final int NETWORK_TYPE_DEFAULT = -1;
    public static final int NETWORK_TYPE_DUAL = 3;
    public static final int NETWORK_TYPE_WIFI_ONLY = 1;
    /**
     * Every reading starts at -1, which for the type field equals NETWORK_TYPE_DEFAULT.
     */
    private int mCellularRsrp = -1;
    private int mCellularRsrq = -1;
    private int mCellularRscp = -1;
    private int mCellularRssi = -1;
    private int mCellularSnr = -1;
    private int mLevel = -1;
    private int mNetworkClass = -1;
    private int mNetworkType = -1;
    /**
     * Set when the object is constructed; setTime may replace it with any Date, including null.
     */
    private Date mTime = new Date();
    private int mWifiRssi = -1;

    public CaasNetInfo() {
    }

    /**
     * Copies the nine readings through the getters but not the time, so the copy keeps its own
     * creation time from the field initializer; a null argument throws NullPointerException.
     */
    public CaasNetInfo(CaasNetInfo caasNetInfo) {
        this.mNetworkType = caasNetInfo.getNetworkType();
        this.mNetworkClass = caasNetInfo.getNetworkClass();
        this.mWifiRssi = caasNetInfo.getWifiRssi();
        this.mCellularRsrp = caasNetInfo.getCellularRsrp();
        this.mCellularRsrq = caasNetInfo.getCellularRsrq();
        this.mCellularRssi = caasNetInfo.getCelluarRssi();
        this.mCellularSnr = caasNetInfo.getCellularSnr();
        this.mCellularRscp = caasNetInfo.getCelluarRscp();
        this.mLevel = caasNetInfo.getLevel();
    }

    /**
     * Maps the type constants to labels for toString: -1 gives "No network", 1 "Wifi only", 2
     * "cellular Only", 3 "wifi+cellular", and any other value, e.g. 5, gives "error type".
     */
    private String getNetworkTypeStr(int networkType) {
        if (networkType == -1) {
            return "No network";
        }
        if (networkType == 1) {
            return "Wifi only";
        }
        if (networkType == 2) {
            return "cellular Only";
        }
        if (networkType != 3) {
            return "error type";
        }
        return "wifi+cellular";
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CaasNetInfo)) {
            return false;
        }
        CaasNetInfo caasNetInfo = (CaasNetInfo) obj;
        // All nine readings must match; mTime is not compared, which keeps equals consistent with
        // hashCode.
        if (caasNetInfo.mNetworkType == this.mNetworkType && caasNetInfo.mNetworkClass == this.mNetworkClass && caasNetInfo.mWifiRssi == this.mWifiRssi && caasNetInfo.mCellularRsrp == this.mCellularRsrp && caasNetInfo.mCellularRsrq == this.mCellularRsrq && caasNetInfo.mCellularRssi == this.mCellularRssi && caasNetInfo.mCellularSnr == this.mCellularSnr && caasNetInfo.mCellularRscp == this.mCellularRscp && caasNetInfo.mLevel == this.mLevel) {
            isEqual = true;
        }
        return isEqual;
    }

    public int getCelluarRscp() {
        return this.mCellularRscp;
    }

    public int getCelluarRssi() {
        return this.mCellularRssi;
    }

    public int getCellularRsrp() {
        return this.mCellularRsrp;
    }

    public int getCellularRsrq() {
        return this.mCellularRsrq;
    }

    public int getCellularSnr() {
        return this.mCellularSnr;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public int getNetworkClass() {
        return this.mNetworkClass;
    }

    public int getNetworkType() {
        return this.mNetworkType;
    }

    public Date getTime() {
        return this.mTime;
    }

    public int getWifiRssi() {
        return this.mWifiRssi;
    }

    /**
     * Like equals, this hash covers every reading field but not the time, so two equal snapshots
     * taken at different times hash the same.
     */
    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.mNetworkType), Integer.valueOf(this.mNetworkClass), Integer.valueOf(this.mWifiRssi), Integer.valueOf(this.mCellularRsrp), Integer.valueOf(this.mCellularRsrq), Integer.valueOf(this.mCellularRssi), Integer.valueOf(this.mCellularSnr), Integer.valueOf(this.mCellularRscp), Integer.valueOf(this.mLevel));
    }

    /**
     * Integer.MAX_VALUE is ignored rather than stored: on a new object
     * setCelluarRscp(Integer.MAX_VALUE) leaves -1, and after setCelluarRscp(-90) the same call
     * leaves -90. The other signal setters follow the same rule.
     */
    public void setCelluarRscp(int rscp) {
        if (rscp != Integer.MAX_VALUE) {
            this.mCellularRscp = rscp;
        }
    }

    public void setCelluarRssi(int rssi) {
        if (rssi != Integer.MAX_VALUE) {
            this.mCellularRssi = rssi;
        }
    }

    public void setCellularRsrp(int rsrp) {
        if (rsrp != Integer.MAX_VALUE) {
            this.mCellularRsrp = rsrp;
        }
    }

    public void setCellularRsrq(int rsrq) {
        if (rsrq != Integer.MAX_VALUE) {
            this.mCellularRsrq = rsrq;
        }
    }

    public void setCellularSnr(int snr) {
        if (snr != Integer.MAX_VALUE) {
            this.mCellularSnr = snr;
        }
    }

    /**
     * Unlike the signal setters, level, class and type are stored without any filter.
     */
    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setNetworkClass(int networkClass) {
        this.mNetworkClass = networkClass;
    }

    public void setNetworkType(int networkType) {
        this.mNetworkType = networkType;
    }

    public void setTime(Date date) {
        this.mTime = date;
    }

    public void setWifiRssi(int wifiRssi) {
        if (wifiRssi != Integer.MAX_VALUE) {
            this.mWifiRssi = wifiRssi;
        }
    }

    @Override
    public String toString() {
        // The type is printed as its label and the other readings as raw ints; the time is left
        // out.
        StringBuilder sb = new StringBuilder();
        sb.append("CaasNetInfo {");
        sb.append("mNetworkType:");
        sb.append(getNetworkTypeStr(this.mNetworkType));
        sb.append(", mNetworkClass:");
        sb.append(this.mNetworkClass);
        sb.append(", mWifiRssi:");
        sb.append(this.mWifiRssi);
        sb.append(", mCellularRsrp:");
        sb.append(this.mCellularRsrp);
        sb.append(", mCellularRsrq:");
        sb.append(this.mCellularRsrq);
        sb.append(", mCellularRssi:");
        sb.append(this.mCellularRssi);
        sb.append(", mCellularSnr:");
        sb.append(this.mCellularSnr);
        sb.append(", mCellularRscp:");
        sb.append(this.mCellularRscp);
        sb.append(", mLevel:");
        sb.append(this.mLevel);
        sb.append("}");
        return sb.toString();
    }
}
