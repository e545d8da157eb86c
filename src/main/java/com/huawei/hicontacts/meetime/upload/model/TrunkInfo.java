/*
 * Pairs a trunk number with a checksum; ContactsCodeQueryRequest reads these from DbTrunkInfo and
 * compares each checksum to the cloud validate code sharing its trunk number.
 */
package com.huawei.hicontacts.meetime.upload.model;

public class TrunkInfo {
    private String checksum;

    private long trunkNumber;

    public TrunkInfo(long trunkNumber, String checksum) {
        this.trunkNumber = trunkNumber;
        this.checksum = checksum;
    }

    public TrunkInfo() {}

    public String getChecksum() {
        return checksum;
    }

    public long getTrunkNumber() {
        return trunkNumber;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setTrunkNumber(long trunkNumber) {
        this.trunkNumber = trunkNumber;
    }
}
